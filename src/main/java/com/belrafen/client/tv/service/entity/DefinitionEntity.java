/*
 * Serializable holder for one int position; it keeps the base parseJson, so JSON input never
 * changes it.
 */
package com.belrafen.client.tv.service.entity;

/** 分辨率信息
 * 
 */
public class DefinitionEntity extends BaseEntity{

	private static final long serialVersionUID = -6611970229642567192L;
	private int definitionPosition;
	
	public DefinitionEntity(){
		super();
	}
	
	public int getDefinitionPosition(){
		return definitionPosition;
	}
	
	public void setDefinitionPosition(int position){
		this.definitionPosition = position;
	}
}
