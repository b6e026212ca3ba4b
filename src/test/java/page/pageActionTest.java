/*
 * Drives the pageAction tag as a page would: a Spring mock request is bound into a Struts
 * ActionContext, provide fills the same request and session attributes that listAction sets, and
 * render runs doStartTag and doEndTag against a MockPageContext to capture the HTML. Assertions
 * match exact markup fragments, while pagerTargets and pages pull link targets and the count line
 * out by regex. A single request serves each test, so a second render sees only what the first
 * left behind.
 */
package page;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.tagext.Tag;

import org.apache.struts2.ActionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class pageActionTest {
	private MockHttpServletRequest request;
	/**
	 * Tag setters persist on an instance, so tests call newTag again whenever they need a fresh
	 * configuration.
	 */
	private pageAction tag;
	
	@Before
	public void setUp() {
		request=new MockHttpServletRequest();
		// Each test gets a new request bound to the thread; tearDown clears it, so no test sees
		// another's request.
		ActionContext.of().withServletRequest(request).bind();
		tag=newTag();
	}
	@After
	public void tearDown() {
		ActionContext.clear();
	}
	
	private pageAction newTag() {
		pageAction t=new pageAction();
		t.setDataProvider("rows");
		// Titles and value paths are semicolon lists matched by position; the third path walks row
		// to dept to boss to name.
		t.setPageTitle("编号;姓名;经理");
		t.setPageVaule("id;name;dept.boss.name");
		t.setActionUrl("list.action");
		return t;
	}
	//像 Struts action 一样设置请求与会话属性
	private void provide(int pagecount, int page, String orderbys, listAction.row... rows) {
		// With no rows this is an empty list, giving an empty table body.
		request.setAttribute("rows", Arrays.asList(rows));
		request.setAttribute("orderbys", orderbys);
		request.getSession().setAttribute("pagecount", pagecount);
		request.getSession().setAttribute("current_pagenum", page);
	}
	private static listAction.row row(int id, String name) {
		return new listAction.row(id, name, new listAction.dept("D"+id, new listAction.person("boss"+id)));
	}
	/**
	 * The response is set to UTF-8 so the Chinese text reads back intact.
	 */
	private String render(pageAction t) throws Exception {
		MockHttpServletResponse response=new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		MockPageContext pc=new MockPageContext(null, request, response);
		t.setPageContext(pc);
		assertEquals(Tag.SKIP_BODY, t.doStartTag());
		assertEquals(Tag.EVAL_PAGE, t.doEndTag());
		// Output sits in the page context's writer until flushed, so the content would be
		// incomplete without this.
		pc.getOut().flush();
		return response.getContentAsString();
	}
	//翻页链接中的 current_pagenum：首页、上一页、下一页、尾页、跳转
	private static List<String> pagerTargets(String html, String orderbys) {
		// Only links carrying page size 10 and exactly this orderbys match; quote makes escapes
		// such as backslashes literal, and matches come in page order: first, previous, next,
		// last, jump.
		Matcher m=Pattern.compile("action='list\\.action\\?current_pagenum=(.*?)&pageNum=10&orderbys="+Pattern.quote(orderbys)+"';").matcher(html);
		List<String> found=new ArrayList<String>();
		while(m.find()) found.add(m.group(1));
		return found;
	}
	private static String pages(String html) {
		// Returns the total and page fraction, for example "42 2/5".
		Matcher m=Pattern.compile("<span>共有&nbsp;&nbsp;(\\d+)&nbsp;&nbsp;条记录,当前第&nbsp;&nbsp;(\\d+/\\d+)页</span>").matcher(html);
		assertTrue(m.find());
		return m.group(1)+" "+m.group(2);
	}
	
	@Test
	public void tableShowsTitlesEscapedValuesNestedColumnsAndRowNumbersAcrossPages() throws Exception {
		// Numbering starts at 31 on page 3, which follows from ten rows per page, and the name
		// comes back as HTML entities.
		provide(40, 3, null, row(4, "<b>&'\""), row(5, "x"));
		String html=render(tag);
		assertTrue(html.contains("<thead><tr style=\"background-image:url(IconPage/images/thbg.png)\"><th width='30px'>&nbsp;</th><th>编号</th><th>姓名</th><th>经理</th></tr></thead>"));
		assertTrue(html.contains("<tr><td>31</td><td>4</td><td>&lt;b&gt;&amp;&#39;&quot;</td><td>boss4</td></tr><tr><td>32</td><td>5</td><td>x</td><td>boss5</td></tr></tbody></table>"));
		assertFalse(html.contains("pageMenu"));
		tag=newTag();
		tag.setPageVaule("dept.title");
		provide(40, 1, null, row(6, "y"));
		// A single dotted path gives one value column.
		assertTrue(render(tag).contains("<tr><td>1</td><td>D6</td></tr>"));
		//没有数据或某行缺少字段时表格仍然闭合，翻页栏在表格之后
		tag=newTag();
		// The earlier render took the provided attributes away, so this one has no rows.
		assertTrue(render(tag).contains("<tbody></tbody></table>\n</div>\n<div id='pageDIV'"));
		tag=newTag();
		tag.setPageVaule("id;none");
		provide(1, 1, null, row(8, "z"));
		assertTrue(render(tag).contains("<tbody><tr><td>1</td><td>8</td></tbody></table>\n</div>\n<div id='pageDIV'"));
	}
	
	@Test
	public void pagerLinksCarryPageSizeAndOrderAndClampAtTheEnds() throws Exception {
		tag.setPageNum(10);
		provide(42, 2, "name desc", row(1, "a"));
		String html=render(tag);
		assertEquals("42 2/5", pages(html));
		// From page 2 of 5, first is 1, previous 1, next 3 and last 5, while the jump target reads
		// the text box when clicked.
		assertEquals(Arrays.asList("1", "1", "3", "5", "'+current_page.value+'"), pagerTargets(html, "name desc"));
		assertTrue(html.contains("<input id='current_page' style='width:45px' type='text' value='2'/>"));
		for (int page : new int[]{1, 5}) {
			tag=newTag();
			tag.setPageNum(10);
			provide(42, page, "", row(1, "a"));
			List<String> targets=pagerTargets(render(tag), "");
			// Previous stays at 1 on the first page and next stays at 5 on the last; subList drops
			// the jump target.
			assertEquals(page==1?Arrays.asList("1", "1", "2", "5"):Arrays.asList("1", "4", "5", "5"), targets.subList(0, 4));
		}
	}
	
	@Test
	public void orderbysIsJsEscapedThenHtmlEscapedInLinks() throws Exception {
		tag.setPageNum(10);
		provide(42, 1, "a'<b", row(1, "a"));
		String html=render(tag);
		assertEquals(5, pagerTargets(html, "a\\&#39;\\u003cb").size());
		// The script's ordersorts string keeps a leading comma before the entries.
		assertTrue(html.contains("var ordersorts=\",a\\'\\u003cb\";"));
	}
	
	@Test
	public void pageCountRoundsUpAndSessionStateIsConsumedByOneRender() throws Exception {
		tag.setPageNum(10);
		provide(40, 2, "", row(1, "a"));
		// 40 records at ten per page is exactly 4 pages, while 41 below rounds up to 5.
		assertEquals("40 2/4", pages(render(tag)));
		assertNull(request.getSession().getAttribute("pagecount"));
		assertNull(request.getSession().getAttribute("current_pagenum"));
		assertNull(request.getAttribute("rows"));
		//会话中没有记录数时按一页计算
		assertEquals("10 1/1", pages(render(tag)));
		provide(41, 1, "", row(1, "a"));
		assertEquals("41 1/5", pages(render(tag)));
		provide(0, 1, "", row(1, "a"));
		// Zero records gives zero pages, yet the current page still reads 1.
		assertEquals("0 1/0", pages(render(tag)));
	}
	
	@Test
	public void staticPagerHasCountsAndNoSubmitLinks() throws Exception {
		// The plain pager adds spaces before the count, drops the input's id and has no submit
		// links.
		tag.setIcon("false");
		tag.setPageNum(10);
		provide(42, 2, "", row(1, "a"));
		String html=render(tag);
		assertTrue(html.contains("<div style='background-image:url(IconPage/images/bg.gif);width:100%;height:20px; padding-top:5px; padding-right:20px' id='pageDIV'>"));
		assertTrue(html.contains("<span>共有&nbsp;&nbsp;&nbsp;&nbsp;42&nbsp;&nbsp;条记录,当前第&nbsp;&nbsp;2/5页</span>"));
		assertTrue(html.contains("<input style='width:45px' type='text' value='2'/><span> 页</span>\n<span>|共5页</span>"));
		assertEquals(0, pagerTargets(html, "").size());
	}
	
	@Test
	public void menuButtonsAndTheirScripts() throws Exception {
		// Each button needs both its Used flag and its link.
		tag.setMenu("true");
		tag.setAddUsed("true");
		tag.setAddLink("add.action");
		tag.setUpdateUsed("true");
		tag.setUpdateLink("update.action");
		tag.setDeleteUsed("true");
		tag.setDeleteLink("delete.action");
		tag.setOperationUsed("true");
		tag.setOperationLink("op.action");
		tag.setOperationWarn("请选择!");
		tag.setOperationWarnIs("确定?");
		// checkValue names the parameter passed in the update URL, here id.
		tag.setCheckValue("id");
		provide(1, 1, "", row(1, "a"));
		String html=render(tag);
		assertTrue(html.contains("<a href='add.action'><img  src='IconPage/images/add.png'/><span>新增</span></a>"));
		assertTrue(html.contains("<a onclick=\"checkUpdate()\" ><img src='IconPage/images/update.png'/><span>修改</span></a>"));
		assertTrue(html.contains("<a onclick=\"checkDelete()\"><img src='IconPage/images/close.png'/><span>删除</span></a>"));
		assertTrue(html.contains("<a onclick=\"checkOperation()\"><img src='IconPage/images/beiyong.png'/><span>备用</span></a>"));
		// The update script refuses when nothing is checked or when more than one box is checked.
		assertTrue(html.contains(" if(flag == false){ alert(\"请选择一条记录修改!\"); return false;} if(count > 1){ alert(\"此功能只限于每次修改一条记录!\"); return false;} window.location.href='update.action?id='+sum[countf].value+'&updateFlag=update';}"));
		assertTrue(html.contains(" alert(\"请至少选择一条删除项!\"); return false;} if(confirm(\"确定删除?\")){document.forms[0].action='delete.action';"));
		assertTrue(html.contains(" alert(\"请选择!\"); return false;} if(confirm(\"确定?\")){document.forms[0].action='op.action';"));
	}
	
	@Test
	public void checkboxColumnWithSelectAll() throws Exception {
		tag.setCheckUsed("true");
		tag.setCheckValue("id");
		provide(1, 1, "", row(7, "a"));
		String html=render(tag);
		assertTrue(html.contains("<th width='50px'><img src='IconPage/images/check.png' onClick=\"allselect()\" width=\"13\" height=\"13\" id=\"allcheck\"/><span id=\"isallselected\">全选</span></th><th>编号</th>"));
		// The checkbox sits after the row number, and its value comes from the checkValue path of
		// that row.
		assertTrue(html.contains("<tr><td>1</td><td><input type='checkbox' name='idCheck' value='7'/></td><td>7</td><td>a</td><td>boss7</td></tr>"));
		assertTrue(html.contains(" function allselect(){ if(flag==0){"));
		tag=newTag();
		tag.setCheckUsed("true");
		tag.setCheckValue("dept.boss.name");
		provide(1, 1, "", row(7, "a"));
		assertTrue(render(tag).contains("<tr><td>1</td><td><input type='checkbox' name='idCheck' value='boss7'/></td><td>7</td>"));
	}
	
	@Test
	public void doubleClickLinksRowsByOneOrSeveralPartValue() throws Exception {
		tag.setDcLineUsed("true");
		tag.setDcLink("edit.action");
		tag.setCheckValue("dept.boss.name");
		provide(2, 1, "", row(1, "a"), row(2, "b"));
		String html=render(tag);
		// The parameter is named after the path's last segment, so dept.boss.name sends
		// name=boss1.
		assertTrue(html.contains("<tr ondblclick=\"window.location.href='edit.action?name=boss1&updateFlag=update'\"><td>1</td><td>1</td><td>a</td><td>boss1</td></tr>"));
		assertTrue(html.contains("<tr ondblclick=\"window.location.href='edit.action?name=boss2&updateFlag=update'\"><td>2</td>"));
		tag=newTag();
		tag.setDcLineUsed("true");
		tag.setDcLink("edit.action");
		tag.setCheckValue("name");
		provide(1, 1, "", row(3, "c'd"));
		// A quote in the value is escaped the same way as in pager links.
		assertTrue(render(tag).contains("<tr ondblclick=\"window.location.href='edit.action?name=c\\&#39;d&updateFlag=update'\"><td>1</td>"));
	}
	
	@Test
	public void sortableHeadersShowDirectionAndSubmitOrder() throws Exception {
		// The empty middle entry leaves 姓名 without an arrow, since sort entries line up with the
		// titles.
		tag.setSort("id;;dept.boss.name");
		tag.setPageNum(10);
		provide(42, 2, "id desc,dept.boss.name asc", row(1, "a"));
		String html=render(tag);
		// A descending column shows dn.png and an ascending one shows up.png, each toggling
		// through changeUpDown with its path.
		assertTrue(html.contains("<th>编号<img src='IconPage/images/dn.png' style='cursor:pointer;' id=\"ordersid\" onclick=\"changeUpDown('id')\" /></th><th>姓名</th><th>经理<img src='IconPage/images/up.png' style='cursor:pointer;' id=\"ordersdept.boss.name\" onclick=\"changeUpDown('dept.boss.name')\" /></th>"));
		assertTrue(html.contains("var ordersorts=\",id desc,dept.boss.name asc\";"));
		// A sort change resubmits the current page and page size together with the new order.
		assertTrue(html.contains("document.forms[0].action='list.action?current_pagenum=2&pageNum=10&orderbys='+ordersorts;"));
		//没有 orderbys 时由 sort 生成升序
		tag=newTag();
		tag.setSort("id;;dept.boss.name");
		provide(42, 1, null, row(1, "a"));
		html=render(tag);
		// Without orderbys each sortable column starts ascending, so no down arrow appears.
		assertTrue(html.contains("var ordersorts=\",id asc,dept.boss.name asc\";"));
		assertFalse(html.contains("dn.png' style"));
	}
}
