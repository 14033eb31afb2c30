/*
 * Holds one book's data: id, name, cover, creation time, brief and review grade as Strings, plus
 * int flags for added, paid and discounted state. It implements Serializable with a fixed
 * serialVersionUID and has no logic beyond its getters and setters.
 */
package com.valvofen.bean;

import java.io.Serializable;

/**
 * Description 书 对象
 *
 */
public class BookInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String book_name;
	private String book_pic;
	private String createtime;
	private int isadd;
	private String book_publish_brief;// 简介
	/**
	 * The review status is a String, so callers compare it against the text "0", "1" or "2", not
	 * against ints.
	 */
	private String book_grade;//状态 0 未提交审核  1已通过审核 2 未通过审核
	private int isPay;//是否被购买  0没购买，1已购买
	private int isdiscount;//购买时该状态表示是否优惠 0 不优惠  1优惠
	
	public int getIsdiscount() {
		return isdiscount;
	}
	public void setIsdiscount(int isdiscount) {
		this.isdiscount = isdiscount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBook_name() {
		return book_name;
	}
	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}
	public String getBook_pic() {
		return book_pic;
	}
	public void setBook_pic(String book_pic) {
		this.book_pic = book_pic;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getBook_publish_brief() {
		return book_publish_brief;
	}
	public void setBook_publish_brief(String book_publish_brief) {
		this.book_publish_brief = book_publish_brief;
	}
	public String getBook_grade() {
		return book_grade;
	}
	public void setBook_grade(String book_grade) {
		this.book_grade = book_grade;
	}
	public int getIsadd() {
		return isadd;
	}
	public void setIsadd(int isadd) {
		this.isadd = isadd;
	}
	public int getIsPay() {
		return isPay;
	}
	public void setIsPay(int isPay) {
		this.isPay = isPay;
	} 
    
	
}
