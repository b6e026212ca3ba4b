/*
 * Renders a paged data grid as a JSP tag: an optional toolbar of add, update, delete and extra
 * action links, an HTML table built from request data, a pager bar, and an inline script.
 * doStartTag drives it: it writes the toolbar, then calls calculateTable, then calculate, then
 * writes the pager, then appends js(). calculateTable must run first because it sets
 * current_pagenum and orderbys, which the pager and script read. The session attributes
 * "pagecount" and "current_pagenum" are removed once read, so each stored value serves only one
 * render. On/off options are strings compared case-insensitively with "true" ("false" for icon).
 */
package page;

import flexjson.JSONSerializer;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public class pageAction extends BodyTagSupport{
	
	
	/**
	 * doStartTag always returns SKIP_BODY, so under the JSP tag lifecycle the container does not
	 * call this override or doInitBody.
	 */
	@Override
	public int doAfterBody() throws JspException {
		return super.doAfterBody();
	}
	@Override
	public void doInitBody() throws JspException {
		super.doInitBody();
		
	}
	/**
	 * Total page count; calculate overwrites the default before either pager variant prints it.
	 */
	private int pageMax=100;	//总页数
	/**
	 * Total record count; calculate overwrites it, and uses pageNum when the session holds no
	 * count.
	 */
	private int pagecount =100;	//总记录条数
	/**
	 * Rows per page. It is the divisor in calculate and the multiplier in the row numbering, so a
	 * value of 0 makes calculate fail and leaves pageMax unchanged.
	 */
	private int pageNum =15;	//显示页面记录数
	/**
	 * Must be set: calculateTable splits it on ";" without a null check, and each piece becomes
	 * one header cell.
	 */
	private String pageTitle;	//表头标题，以分号分隔
	/**
	 * Each ";"-separated entry is a property name or a dotted path into nested JSON objects, for
	 * example "dept.name", and it is read for one body column in title order.
	 */
	private String pageVaule;	//每列对应的属性名，以分号分隔
	private String width="100%";		//布局图框宽度
	private String height="100%";		//布局框高度
	private String tablewidth="100%";		//表格宽度
	private String tableheight="100%";		//表格高度
	private String id="pageTable";		//显示页面ID
	private String border="1";	//页面边框设定
	private String pageAlign="left";	//控制页面对其方式
	/**
	 * Only "false" selects the plain-text pager; any other value, the default included, selects
	 * the icon pager.
	 */
	private String icon="true";			//判断是否使用图标样式
	private String iconPath="IconPage/images/";		//图标所在文件路径
	/**
	 * Rebuilt on each render from the request attribute named by dataProvider.
	 */
	private JSONArray pagelist=null;		//数据集内容
	/**
	 * Name of the request attribute that holds the rows; calculateTable removes that attribute
	 * after reading it.
	 */
	private String dataProvider=null;		//设置数据集合
	/**
	 * 1-based page number; calculateTable overwrites it from the session before any output uses
	 * it.
	 */
	private int current_pagenum =1;		//当前页面数
	private String overflow="auto";			//超出边框部分的显示方式设定
	private String menu="false";			//设置是否开菜单
	private String addUsed="false";			//是否打开新增
	private String deleteUsed="false";		//是否开启删除
	private String updateUsed="false";		//是否开启修改
	private String dcLineUsed="false";		//是否开启双击转向
	/**
	 * Base of the double-click URL, to which "?key=value&updateFlag=update" is appended.
	 */
	private String dcLink="#";			//双击在该属性上赋值
	private String addLink="#";			//新增属性赋值
	private String deleteLink="#";		//删除属性赋值
	private String updateLink="#";		//修改属性赋值
	private String menuAlign="right";		//按钮对齐方式
	/**
	 * Base URL for pager and sort submissions; current_pagenum, pageNum and orderbys are appended
	 * as query parameters.
	 */
	private String actionUrl="#";		//翻页及排序提交的地址
	private String checkUsed="false";		//是否显示全选框
	/**
	 * Property name or dotted path whose value fills each checkbox and the update and double-click
	 * URLs; it must be set when checkUsed or dcLineUsed is "true".
	 */
	private String checkValue;		//设定全选框所选择的属性值
	private List<String>  idCheck;	//全选框集合存值
	private String addName="新增";		//新增按钮自定义名称
	private String delName="删除";		//删除按钮自定义名称
	private String updateName="修改";		//修改按钮自定义名称
	/**
	 * ";"-separated list aligned by index with pageTitle. An empty entry leaves that column
	 * unsortable; for example, "name;;age" makes columns 1 and 3 sortable.
	 */
	private String sort=null;		//设置排序
	/**
	 * Current order clause such as "age desc,name asc"; it is read from the request attribute
	 * "orderbys" and is empty when that attribute is missing.
	 */
	private String orderbys="";	//存放排序集合
	private String operationUsed="false";		//是否开启备用操作
	private String operationLink="#";			//备用按钮链接
	private String operationName="备用";			//备用按钮名称
	/**
	 * Alert text that checkOperation shows when no checkbox is ticked.
	 */
	private String operationWarn="未设置备用警示信息!";		//提示信息
	/**
	 * Confirm prompt that checkOperation shows before it submits.
	 */
	private String operationWarnIs="操作!";		//信息应答语
	public String getOperationWarnIs() {
		return operationWarnIs;
	}
	public void setOperationWarnIs(String operationWarnIs) {
		this.operationWarnIs = operationWarnIs;
	}
	public String getOperationWarn() {
		return operationWarn;
	}
	public void setOperationWarn(String operationWarn) {
		this.operationWarn = operationWarn;
	}
	public String getOperationUsed() {
		return operationUsed;
	}
	public void setOperationUsed(String operationUsed) {
		this.operationUsed = operationUsed;
	}
	public String getOperationLink() {
		return operationLink;
	}
	public void setOperationLink(String operationLink) {
		this.operationLink = operationLink;
	}
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getAddName() {
		return addName;
	}
	public void setAddName(String addName) {
		this.addName = addName;
	}
	public String getDelName() {
		return delName;
	}
	public void setDelName(String delName) {
		this.delName = delName;
	}
	public String getUpdateName() {
		return updateName;
	}
	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}
	public String getDcLineUsed() {
		return dcLineUsed;
	}
	public void setDcLineUsed(String dcLineUsed) {
		this.dcLineUsed = dcLineUsed;
	}
	public String getDcLink() {
		return dcLink;
	}
	public void setDcLink(String dcLink) {
		this.dcLink = dcLink;
	}
	public String getUpdateLink() {
		return updateLink;
	}
	public void setUpdateLink(String updateLink) {
		this.updateLink = updateLink;
	}
	public String getUpdateUsed() {
		return updateUsed;
	}
	public void setUpdateUsed(String updateUsed) {
		this.updateUsed = updateUsed;
	}

	public String getCheckValue() {
		return checkValue;
	}
	public void setCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}

	public String getCheckUsed() {
		return checkUsed;
	}

	public void setCheckUsed(String checkUsed) {
		this.checkUsed = checkUsed;
	}
	
	public String getTablewidth() {
		return tablewidth;
	}
	public void setTablewidth(String tablewidth) {
		this.tablewidth = tablewidth;
	}
	public String getTableheight() {
		return tableheight;
	}
	public void setTableheight(String tableheight) {
		this.tableheight = tableheight;
	}
	public String getDataProvider() {
		return dataProvider;
	}
	public void setDataProvider(String dataProvider) {
		this.dataProvider = dataProvider;
	}
	public int getCurrent_pagenum() {
		return current_pagenum;
	}
	//当前页取自请求属性，传入值不使用
	public void setCurrent_pagenum(int currentPagenum) {
		// A missing attribute gives page 1, and a non-numeric one throws NumberFormatException.
		// calculateTable later replaces this value with the session's "current_pagenum".
		Object obj =ServletActionContext.getRequest().getAttribute("current_pagenum");
		if(obj==null){
			current_pagenum=1;
		}else{
			current_pagenum =Integer.valueOf(obj.toString());
		}
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public int getPagecount() {
		return pagecount;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public String getPageVaule() {
		return pageVaule;
	}
	public void setPageVaule(String pageVaule) {
		this.pageVaule = pageVaule;
	}
	
	
	public String getMenu() {
		return menu;
	}
	public void setMenu(String menu) {
		this.menu = menu;
	}
	public String getAddUsed() {
		return addUsed;
	}
	public void setAddUsed(String addUsed) {
		this.addUsed = addUsed;
	}
	public String getDeleteUsed() {
		return deleteUsed;
	}
	public void setDeleteUsed(String deleteUsed) {
		this.deleteUsed = deleteUsed;
	}
	public String getAddLink() {
		return addLink;
	}
	public void setAddLink(String addLink) {
		this.addLink = addLink;
	}
	public String getDeleteLink() {
		return deleteLink;
	}
	public void setDeleteLink(String deleteLink) {
		this.deleteLink = deleteLink;
	}
	public String getMenuAlign() {
		return menuAlign;
	}
	public void setMenuAlign(String menuAlign) {
		this.menuAlign = menuAlign;
	}
	public String getOverflow() {
		return overflow;
	}
	public void setOverflow(String overflow) {
		this.overflow = overflow;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getPageAlign() {
		return pageAlign;
	}
	public void setPageAlign(String pageAlign) {
		this.pageAlign = pageAlign;
	}
	public String getPageTitle() {
		return pageTitle;
	}
	public String getWidth() {
		return width;
	}
	public String getHeight() {
		return height;
	}

	public String getBorder() {
		return border;
	}
	public void setBorder(String border) {
		this.border = border;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	/**
	 * EVAL_PAGE lets the rest of the JSP continue after the tag.
	 */
	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	
	/**
	 * Writes the whole widget in one pass. An IOException is printed and swallowed, so output
	 * already written stays on the page. Other exceptions, such as one from a null pageTitle,
	 * propagate out of this method.
	 */
	@Override
	public int doStartTag() throws JspException {
		JspWriter out= this.pageContext.getOut();
		try {
			
			//菜单栏的生成
			if(menu.equalsIgnoreCase("true")){
				// The add entry is a plain link; update, delete and the extra operation call
				// script functions that js() defines later in the same output.
				out.println("<div id='pageMenu' style=\"background-image:url("+iconPath+"bg.png)\">");
				if(addUsed.equalsIgnoreCase("true")){
					out.println("<a href='"+addLink+"'><img  src='"+iconPath+"add.png'/><span>"+addName+"</span></a>&nbsp;&nbsp;");
				}
				if(updateUsed.equalsIgnoreCase("true")){
					out.println("<a onclick=\"checkUpdate()\" ><img src='"+iconPath+"update.png'/><span>"+updateName+"</span></a>&nbsp;&nbsp;");
				}
				if(deleteUsed.equalsIgnoreCase("true")){
					out.println("<a onclick=\"checkDelete()\"><img src='"+iconPath+"close.png'/><span>"+delName+"</span></a>&nbsp;&nbsp;");
				}
				if(operationUsed.equalsIgnoreCase("true")){
					out.println("<a onclick=\"checkOperation()\"><img src='"+iconPath+"beiyong.png'/><span>"+operationName+"</span></a>&nbsp;&nbsp;");
				}
				
				out.println("<img  src='"+iconPath+"line.gif'/></div>");
			}
			//数据生成
			out.println("<div id='pagetable'> ");
			
			// calculateTable must run before calculate and the pager because it loads
			// current_pagenum and orderbys; calculate then sets pagecount and pageMax before
			// either pager variant prints them.
			out.println(this.calculateTable());
			out.println("</div>");
			
			//计算页面
			
			
			this.calculate();
			
			// Plain-text variant: it shows the counts and a page input, and its navigation anchors
			// carry no form submission.
			if(icon.equalsIgnoreCase("false")){
				out.println("<div style='background-image:url("+iconPath+"bg.gif);"+"width:"+width+";height:20px; padding-top:5px; padding-right:20px' id='pageDIV'>");
				out.println("<div id='pageleft' style='float:left;padding-left:20px;width:50%;height:20px;'><span>共有&nbsp;&nbsp;&nbsp;&nbsp;"+pagecount+"&nbsp;&nbsp;条记录,当前第&nbsp;&nbsp;"+current_pagenum+"/"+pageMax+"页</span>");
				out.println("</div>");
				out.println("<div id='pageright' aling='right' style='float:right;padding-right:20px;width:50%';height:20px; >");
				out.println("<a href='#'onclick='first_Page()'><span>首页</span></a>");
				out.println("<a><span>上一页</span></a>");
				out.println("<span>第</span>");
				out.println("<input style='width:45px' type='text' value='"+current_pagenum+"'/><span> 页</span>");
				out.println("<span>|共"+pageMax+"页</span>");
				out.println("<a><span>下一页</span></a>");
				out.println("<a><span>尾页</span></a> <a>");
				out.println("<a><span>跳转</span></a> <a>");
				out.println("</div>");
			}else{
				// Previous and next targets are clamped to 1..pageMax. For example, with pageMax
				// 3, page 1 gives prev 1 and next 2, and page 3 gives prev 2 and next 3.
				int pretemp=0;
				int nexttemp=0;
				if((current_pagenum-1)>0){
					pretemp=current_pagenum-1;
				}else{
					pretemp=current_pagenum;
				}
				if(current_pagenum+1>pageMax){
					nexttemp=current_pagenum;
				}else{
					nexttemp=current_pagenum+1;
				}
				// orderbys sits in a single-quoted JS string inside a double-quoted onclick
				// attribute. It is JS-escaped first and HTML-escaped second, because the browser
				// decodes the attribute before running the script.
				String orderParam=escapeHtml(escapeJs(orderbys));
				out.println("<div id='pageDIV' style=\"background-image:url("+iconPath+"bg.png)\">");
				// Each navigation link rewrites the first form's action and submits it, so the
				// page must contain at least one form; that form's fields are posted along with
				// the paging and sort parameters.
				out.println("<a onclick=\"document.forms[0].action='"+actionUrl+"?current_pagenum=1"+"&pageNum="+pageNum+"&orderbys="+orderParam+"';document.forms[0].submit();\"><img border='0' title='首页' src='"+iconPath+"first.gif'/></a>");
				out.println("<a onclick=\"document.forms[0].action='"+actionUrl+"?current_pagenum="+pretemp+"&pageNum="+pageNum+"&orderbys="+orderParam+"';document.forms[0].submit();\"><img border='0'title='上一页' src='"+iconPath+"prev.gif'/></a>");
				out.println("<img border='0' src='"+iconPath+"line.gif'/><span>&nbsp;&nbsp;&nbsp;&nbsp;第</span>");
				out.println("<input id='current_page' style='width:45px' type='text' value='"+current_pagenum+"'/> <span>页&nbsp;&nbsp;</span>");
				out.println("<img border='0' src='"+iconPath+"hl.png'/><span>共"+pageMax+"页&nbsp;&nbsp;&nbsp;&nbsp;</span>"+"&nbsp;&nbsp;<img border='0' src='"+iconPath+"line.gif'/>");
				out.println("<a onclick=\"document.forms[0].action='"+actionUrl+"?current_pagenum="+nexttemp+"&pageNum="+pageNum+"&orderbys="+orderParam+"';document.forms[0].submit();\"><img border='0' title='下一页' src='"+iconPath+"next.gif'/></a>&nbsp;&nbsp;");
				out.println("<a onclick=\"document.forms[0].action='"+actionUrl+"?current_pagenum="+pageMax+"&pageNum="+pageNum+"&orderbys="+orderParam+"';document.forms[0].submit();\"><img border='0' title='尾页' src='"+iconPath+"last.gif'/></a>&nbsp;&nbsp;");
				out.println("<img border='0' src='"+iconPath+"line.gif'/>&nbsp;&nbsp;&nbsp;&nbsp;");
				// The target page is taken at click time from the input with id current_page, so a
				// typed page number is used without a server round trip.
				out.println("<a onclick=\"document.forms[0].action='"+actionUrl+"?current_pagenum='+current_page.value+'&pageNum="+pageNum+"&orderbys="+orderParam+"';document.forms[0].submit();\"><img border='0' style='cursor:pointer;' title='跳转' src='"+iconPath+"load.png'/></a>&nbsp;&nbsp;&nbsp;&nbsp;<img border='0' src='"+iconPath+"line.gif'/>");
				out.println("&nbsp;&nbsp;&nbsp;&nbsp;<span>共有&nbsp;&nbsp;"+pagecount+"&nbsp;&nbsp;条记录,当前第&nbsp;&nbsp;"+current_pagenum+"/"+pageMax+"页</span>");
 				out.println("</div>");
			}
			// The script refers to the table by id, so it is written after the table markup.
			out.println(this.js());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return SKIP_BODY;
	}
	
	//计算页面总数
	public String calculate(){
		try {
			Object obj;
			// With no request or session available, the count is treated as missing.
			try {
				obj =ServletActionContext.getRequest().getSession().getAttribute("pagecount");
				ServletActionContext.getRequest().getSession().removeAttribute("pagecount");
			} catch (Exception e) {
				obj=null;
			}
			
			if(obj==null){
				// With no stored count, one full page is assumed, so pageMax becomes 1.
				pagecount =pageNum;
			}else{
				pagecount =Integer.valueOf(obj.toString());
			}
			if(pagecount%pageNum==0){
				pageMax=pagecount/pageNum;
			}else{
				pageMax=1+pagecount/pageNum;
			}
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}
		
	}
	
	//流转表格
	public String calculateTable(){
		Object rows;
		Object orderValue;
		Object currentPage;
		// If any lookup throws, all three values fall back to null, which gives an empty body,
		// page 1 and no order.
		try {
			rows =ServletActionContext.getRequest().getAttribute(dataProvider);
			orderValue =ServletActionContext.getRequest().getAttribute("orderbys");
			currentPage =ServletActionContext.getRequest().getSession().getAttribute("current_pagenum");
			ServletActionContext.getRequest().removeAttribute(dataProvider);
			ServletActionContext.getRequest().getSession().removeAttribute("current_pagenum");
		} catch (Exception e) {
			rows=null;
			currentPage=null;
			orderValue=null;
		}
		
		if(orderValue==null){
			orderbys="";
		}else{
			orderbys=orderValue.toString();
		}
		
		if(currentPage==null){
			current_pagenum=1;
		}else{
			// A non-numeric session value throws NumberFormatException, which no catch in this
			// class handles.
			current_pagenum=Integer.valueOf(currentPage.toString());
		}
		
		if(rows==null){
			pagelist=null;
		}else{
			// Rows are serialized with flexjson and re-parsed into a json-lib JSONArray, so the
			// loops below can read each row as a JSONObject by key and dotted path.
			JSONSerializer jsonSer=new JSONSerializer();
			pagelist=JSONArray.fromObject(jsonSer.serialize(rows));
		}
		StringBuffer table_str=new StringBuffer();
		table_str.append("<table id='"+id+"' class='tablestyle' width='"+tablewidth+"' height='"+tableheight+"' >");
		table_str.append("<thead><tr style=\"background-image:url("+iconPath+"thbg.png)\">");
		//添加表中头部列
		String []title = pageTitle.split(";");
		// Blank header for the row-number column.
		table_str.append("<th width='30px'>&nbsp;</th>");
		// Checkbox column header; its image calls allselect, which swaps this image and the label
		// text.
		if(checkUsed.equalsIgnoreCase("true")){
			table_str.append("<th width='50px'><img src='"+iconPath+"check.png' onClick=\"allselect()\" width=\"13\" height=\"13\" id=\"allcheck\"/><span id=\"isallselected\">全选</span></th>");
		}
		for (int i = 0; i < title.length; i++) {
			table_str.append("<th>");
			table_str.append(title[i]);
			// A sortable column shows dn.png when orderbys contains "<col> desc" and up.png
			// otherwise. For example, with "age desc,name asc", age shows dn and name shows up.
			// Columns beyond the end of the sort list get no icon.
			if( sort!=null){
				String[] orders=sort.split(";");
				
				if(orders.length>i&&(!orders[i].equals(""))){
					if(-1==orderbys.indexOf(orders[i]+" desc")){
						table_str.append("<img src='"+iconPath+"up.png' style='cursor:pointer;' id=\"orders"+orders[i]+"\" onclick=\"changeUpDown('"+orders[i]+"')\" />");
					}else{
						table_str.append("<img src='"+iconPath+"dn.png' style='cursor:pointer;' id=\"orders"+orders[i]+"\" onclick=\"changeUpDown('"+orders[i]+"')\" />");	
					}			
				}
			}
			
			table_str.append("</th>");
			
		}
		table_str.append("</tr></thead>");
		table_str.append("<tbody>");
		//添加内容
		String [] value=pageVaule.split(";");
		// A null list yields an empty tbody.
		if (pagelist != null) {
			// One try covers all rows, so a missing key or path stops at that row. Rows already
			// appended stay, and the table is still closed below.
			try {
				for (int i = 0; i < pagelist.size(); i++) {
					// 取出当前行的数据
					JSONObject t = pagelist.getJSONObject(i);
					// A dotted checkValue walks the nested objects, and its last segment becomes
					// the parameter name. For example, "user.id" reads t.user.id and appends
					// "?id=<value>". A plain key is used as is.
					if(dcLineUsed.equalsIgnoreCase("true")){
						String[]  temp=checkValue.split("\\.");
						if(temp.length !=1){
							JSONObject jsonValue=t;
							for(int n=0;n<temp.length-1;n++){
								jsonValue=jsonValue.getJSONObject(temp[n]);
							}
							table_str.append("<tr ondblclick=\"window.location.href='"+dcLink+"?"+temp[temp.length-1]+"="+escapeHtml(escapeJs(jsonValue.getString(temp[temp.length-1])))+"&updateFlag=update'\">");	
						}else{
							table_str.append("<tr ondblclick=\"window.location.href='"+dcLink+"?"+checkValue+"="+escapeHtml(escapeJs(t.getString(checkValue)))+"&updateFlag=update'\">");
						}						
					}else{
						table_str.append("<tr>");
					}
					// Global row number: pageNum*(current_pagenum-1)+1+i; for example, page 3 at
					// 15 per page gives 31 for the first row.
					table_str.append("<td>"+(pageNum*(current_pagenum-1)+1+i)+"</td>");
					if(checkUsed.equalsIgnoreCase("true")){
						// The checkbox value follows the same dotted-path walk. It is only
						// HTML-escaped because it sits in a plain attribute, not in script.
						String[] keys=checkValue.split("\\.");
						JSONObject checkJson=t;
						for(int n=0;n<keys.length-1;n++){
							checkJson=checkJson.getJSONObject(keys[n]);
						}
						table_str.append("<td><input type='checkbox' name='idCheck' value='"+escapeHtml(checkJson.getString(keys[keys.length-1]))+"'/></td>");
						for (int j = 0; j < value.length; j++) {
							// A dotted entry walks the nested objects before reading the last key;
							// for example, "dept.name" reads t.dept.name. A missing intermediate
							// object throws and ends the row loop.
							String [] temp=value[j].split("\\.");
							if(temp.length !=1){
								JSONObject json=t;
								for(int n=0;n<temp.length-1;n++){
									json=json.getJSONObject(temp[n]);
								}
								table_str.append("<td>"+escapeHtml(json.getString(temp[temp.length-1]))+"</td>");
								
							}else{
								table_str.append("<td>"+escapeHtml(t.getString(value[j]))+"</td>");
							}
						}
					}else{
						// Same cell rendering as above, without the checkbox cell.
						for (int j = 0; j < value.length; j++) {
							String [] temp=value[j].split("\\.");
							if(temp.length !=1){
								JSONObject json=t;
								for(int n=0;n<temp.length-1;n++){
									json=json.getJSONObject(temp[n]);
								}
								table_str.append("<td>"+escapeHtml(json.getString(temp[temp.length-1]))+"</td>");
								
							}else{
								table_str.append("<td>"+escapeHtml(t.getString(value[j]))+"</td>");
							}
						}
					}
					
					
					table_str.append("</tr>");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The closing tags are appended on every path, even with no rows.
		table_str.append("</tbody></table>");
		return table_str.toString();
	}
	//JS配置
	public String js(){
		StringBuffer js_str=new StringBuffer();
		js_str.append(" <script type=\"text/javascript\">");
		js_str.append(" var flag=0;");
		js_str.append("senfe('"+id+"','#f7f7f7','#fff','#d9ebf5','#d5effc');");
		js_str.append("var mytable =  new SortTable('"+id+"');");
		//删除函数配置
		js_str.append(" function checkDelete(){");
		// checkDelete requires at least one ticked idCheck box and a confirmation, then submits
		// the first form to deleteLink so the ticked values are posted with it.
		js_str.append(" var flag=false;var sum=document.getElementsByName(\"idCheck\");");
		js_str.append(" for(i = 0; i < sum.length; i++){");
		js_str.append(" if(sum[i].checked == true){");
		js_str.append(" flag = true;break;}}");
		js_str.append(" if(flag == false){");
		js_str.append(" alert(\"请至少选择一条删除项!\");");
		js_str.append(" return false;}");
		js_str.append(" if(confirm(\"确定删除?\")){document.forms[0].action='"+deleteLink+"';document.forms[0].submit(); return true;}}");
		
		//备用操作函数配置
		js_str.append(" function checkOperation(){");
		// Same checks as checkDelete, with configurable messages and operationLink as the target.
		js_str.append(" var flag=false;var sum=document.getElementsByName(\"idCheck\");");
		js_str.append(" for(i = 0; i < sum.length; i++){");
		js_str.append(" if(sum[i].checked == true){");
		js_str.append(" flag = true;break;}}");
		js_str.append(" if(flag == false){");
		js_str.append(" alert(\""+operationWarn+"\");");
		js_str.append(" return false;}");
		js_str.append(" if(confirm(\""+operationWarnIs+"\")){document.forms[0].action='"+operationLink+"';document.forms[0].submit(); return true;}}");
		
		
		//修改函数配置
		js_str.append(" function checkUpdate(){");
		// Exactly one ticked box is required; countf keeps the index of the ticked box. The
		// navigation uses the full checkValue string, dots included, as the parameter name.
		js_str.append(" var flag=false;var count =0;var countf=0;var sum=document.getElementsByName(\"idCheck\");");
		js_str.append(" for(i = 0; i < sum.length; i++){");
		js_str.append(" if(sum[i].checked == true){");
		js_str.append(" flag = true;count++;countf=i}}");
		js_str.append(" if(flag == false){");
		js_str.append(" alert(\"请选择一条记录修改!\");");
		js_str.append(" return false;}");
		js_str.append(" if(count > 1){");
		js_str.append(" alert(\"此功能只限于每次修改一条记录!\");");
		js_str.append(" return false;}");
		js_str.append(" window.location.href='"+updateLink+"?"+checkValue+"='+sum[countf].value+'&updateFlag=update';}");
		
		
		//所有复选框选定方式
		js_str.append(" function allselect(){");
		// Toggles every idCheck box, swaps the header image and label, and flips the global flag.
		js_str.append(" if(flag==0){");
		js_str.append(" var sum = document.getElementsByName(\"idCheck\");");
		js_str.append(" for(i = 0; i < sum.length; i++){");
		js_str.append(" sum[i].checked=true;");
		js_str.append(" }");
		js_str.append(" document.getElementById(\"allcheck\").src=\""+iconPath+"checked.png\";document.getElementById(\"isallselected\").innerText=\"取消\";flag=1;}else{");
		js_str.append(" var sum = document.getElementsByName(\"idCheck\");");
		js_str.append(" for(i = 0; i < sum.length; i++){");
		js_str.append(" sum[i].checked=false;");
		js_str.append(" }");
		
		js_str.append(" document.getElementById(\"allcheck\").src=\""+iconPath+"check.png\";document.getElementById(\"isallselected\").innerText=\"全选\";flag=0;}");
		js_str.append(" }\n");
		//排序标头使用
		String orderby="";
		// With no current order, each non-empty sort entry defaults to ascending. For example,
		// "name;;age" gives ",name asc,age asc". The leading comma on every entry lets
		// changeUpDown remove any entry with ','+col+' asc', including the first.
		if(orderbys.equals("")){
			if(sort !=null){
				String [] orders=sort.split(";");
				for (int i = 0; i < orders.length; i++) {
					if(!orders[i].equals("")){
						orderby+=","+orders[i]+" asc";
					}
				}
			}
			js_str.append(" var orderbycmd=0;var ordersorts=\""+orderby+"\";");
		}else{
			js_str.append(" var orderbycmd=0;var ordersorts=\","+escapeJs(orderbys)+"\";");
		}
		

		
		
		// orderbycmd blocks a second click while a submit is pending. The icon source decides the
		// direction. For example, ",name asc,age asc" with age clicked loses ",age asc" and
		// becomes "age desc,name asc", which is submitted with the current page.
		js_str.append(" function changeUpDown(sorts){if(orderbycmd==1) return;orderbycmd=1;");
			js_str.append(" var path=document.getElementById('orders'+sorts);");
			js_str.append(" if(path.src.indexOf('up.png')!=-1) {");
				js_str.append(" path.src=\""+iconPath+"dn.png\";");
				js_str.append(" ordersorts=ordersorts.replace(','+sorts+' asc','');");
				js_str.append(" ordersorts=sorts+' desc'+ordersorts;");
				js_str.append(" document.forms[0].action='"+actionUrl+"?current_pagenum="+current_pagenum+"&pageNum="+pageNum+"&orderbys='+ordersorts;document.forms[0].submit();");
				
			
				js_str.append(" ");
				js_str.append(" ");
				js_str.append(" ");
			js_str.append(" }");
			js_str.append(" else {path.src=\""+iconPath+"up.png\";");
				// Reverse case: the column's desc entry is dropped and "<col> asc" is put in
				// front.
				js_str.append(" ordersorts=ordersorts.replace(','+sorts+' desc','');");
				js_str.append(" ordersorts=sorts+' asc'+ordersorts;");
				js_str.append(" document.forms[0].action='"+actionUrl+"?current_pagenum="+current_pagenum+"&pageNum="+pageNum+"&orderbys='+ordersorts;document.forms[0].submit();");
				js_str.append(" ");
				js_str.append(" ");
				js_str.append(" ");
			js_str.append(" }");
		js_str.append(" }");
		js_str.append("</script>");
		return js_str.toString();
	}
	
	/**
	 * Replaces the five HTML-special characters with entities. String.valueOf turns a null
	 * argument into the text "null".
	 */
	private static String escapeHtml(String s){
		String src=String.valueOf(s);
		StringBuilder sb=new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c=src.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Backslash and quotes are escaped so the value stays inside a JS string. <, > and & become
	 * unicode escapes so the text cannot form markup or entities. U+2028 and U+2029 are escaped
	 * because older JavaScript treats them as line terminators inside string literals.
	 */
	private static String escapeJs(String s){
		String src=String.valueOf(s);
		StringBuilder sb=new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c=src.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
