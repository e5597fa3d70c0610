package com.belrafen.client.tv.service.entity;

/**
 * Plain, non-serializable message that carries a view name and an operate code, plus either an
 * index or a what code with an extra string, chosen by which constructor is used. Fields not set
 * by that constructor stay 0 or null.
 */
public class EventMessage {
	private String view;
	private int operate;
	private int index;
	private int what;
	private String extra;
	
	public EventMessage(String view, int operate) {
		this.view = view;
		this.operate = operate;
	}
	
	public EventMessage(String view, int operate, int index) {
		this.view = view;
		this.operate = operate;
		this.index = index;
	}
	
	/**
	 * Leaves index at 0, just as the three-argument constructor leaves what at 0 and extra null.
	 */
	public EventMessage(String view, int operate, int what, String extra) {
		this.view = view;
		this.operate = operate;
		this.what = what;
		this.extra = extra;
	}
	
	public String getView() {
		return view;
	}
	public void setView(String view) {
		this.view = view;
	}
	public int getOperate() {
		return operate;
	}
	public void setOperate(int operate) {
		this.operate = operate;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
