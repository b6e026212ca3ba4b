// Functions that the page tag's script calls and expects on the page before the tag.

// 表格行着色：两种颜色交替，鼠标所在行高亮，单击选中或取消
function senfe(id, even, odd, over, selected) {
	var rows = document.getElementById(id).tBodies[0].rows;
	for (var i = 0; i < rows.length; i++) {
		rows[i].colour = i % 2 == 0 ? even : odd;
		rows[i].style.backgroundColor = rows[i].colour;
		rows[i].onmouseover = function () { this.style.backgroundColor = over; };
		rows[i].onmouseout = function () { this.style.backgroundColor = this.selected ? selected : this.colour; };
		rows[i].onclick = function () { this.selected = !this.selected; this.style.backgroundColor = this.selected ? selected : over; };
	}
}

// 排序表格：排序由表头图标提交给服务端完成，这里只保存表格
function SortTable(id) {
	this.table = document.getElementById(id);
}
