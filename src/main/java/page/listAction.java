/*
 * Struts fills the three paging fields through their setters before execute runs, and execute
 * reads them once to build, order and slice the rows. The nested row, dept and person classes
 * chain getters from a row to its department to the department's boss, so a row's boss name is
 * reached as getDept().getBoss().getName().
 */
package page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionSupport;

/**
 * Example action behind list.jsp: rows made in code, sorted by orderbys and cut to one page, then
 * handed to the page tag through the request and session attributes that it reads.
 */
public class listAction extends ActionSupport{
	private static final String[] names={"张","王","李","赵","刘"};
	private int current_pagenum=1;	//当前页
	private int pageNum=10;		//每页记录数
	private String orderbys="";	//排序，如 "name desc,id asc"
	
	@Override
	public String execute(){
		List<row> rows=new ArrayList<row>();
		for (int i = 1; i <= 42; i++) {
			// i%5 picks the surname and i%3+1 the department and manager; for example, i=7 gives
			// names[2]+"7" in 部门2 under 经理2.
			rows.add(new row(i, names[i%5]+i, new dept("部门"+(i%3+1), new person("经理"+(i%3+1)))));
		}
		Comparator<row> order=null;
		// Each comma-separated entry is trimmed, then split on single spaces; a double space
		// leaves part[1] empty, so that entry sorts ascending.
		for (String entry : orderbys.split(",")) {
			String[] part=entry.trim().split(" ");
			// An empty or blank orderbys yields one empty entry, so order stays null and the built
			// order is kept.
			if(part[0].equals("")) continue;
			// Any key other than name, including dept.boss.name, sorts by id.
			Comparator<row> c=part[0].equals("name")?Comparator.comparing(row::getName):Comparator.comparing(row::getId);
			if(part.length>1&&part[1].equals("desc")) c=c.reversed();
			// Earlier entries take precedence: "name desc,id" sorts by name descending, with ties
			// broken by id ascending.
			order=order==null?c:order.thenComparing(c);
		}
		if(order!=null) rows.sort(order);
		// Clamps to the last page, which is (42+10-1)/10=5 for ten rows per page, so a request for
		// page 9 shows page 5, and 0 or less shows page 1.
		current_pagenum=Math.max(1, Math.min(current_pagenum, (rows.size()+pageNum-1)/pageNum));
		HttpServletRequest request=ServletActionContext.getRequest();
		// Page 5 of 42 rows is the slice from 40 to 42, two rows; subList is a view backed by
		// rows.
		request.setAttribute("rows", rows.subList(pageNum*(current_pagenum-1), Math.min(rows.size(), pageNum*current_pagenum)));
		request.setAttribute("orderbys", orderbys);
		// pagecount holds the row total (42), not a number of pages.
		request.getSession().setAttribute("pagecount", rows.size());
		request.getSession().setAttribute("current_pagenum", current_pagenum);
		return SUCCESS;
	}
	public void setCurrent_pagenum(int current_pagenum) {
		this.current_pagenum = current_pagenum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public void setOrderbys(String orderbys) {
		this.orderbys = orderbys;
	}
	
	public static class row {
		private int id;
		private String name;
		private dept dept;
		public row(int id, String name, dept dept) {
			this.id = id;
			this.name = name;
			this.dept = dept;
		}
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public dept getDept() {
			return dept;
		}
	}
	
	public static class dept {
		private String title;
		private person boss;
		public dept(String title, person boss) {
			this.title = title;
			this.boss = boss;
		}
		public String getTitle() {
			return title;
		}
		public person getBoss() {
			return boss;
		}
	}
	
	public static class person {
		private String name;
		public person(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}
}
