/*
 * Plain holder for logistics data: a number, a name, and context, ftime and time strings, each
 * with a getter and setter. It does no parsing of its own, so every field stays null until a
 * caller sets it.
 */
package com.alrodor.alrodor.entity;

public class LogisticInfo {
	private String logisticNumber;
	private String logisticName;
	private String context;
	private String ftime;
	private String time;
	
    public void setContext(String context){
    	this.context = context;
    }
    public String getContext(){
    	return context;
    }
    
    public void setFtime(String ftime){
    	this.ftime = ftime;
    }
    public String getFtime(){
    	return ftime;
    }
    
    public void setTime(String time){
    	this.time = time;
    }
    public String getTime(){
    	return time;
    }

	public String getLogisticNumber() {
		return logisticNumber;
	}

	public void setLogisticNumber(String logisticNumber) {
		this.logisticNumber = logisticNumber;
	}

	public void setLogisticName(String logisticName) {
		this.logisticName = logisticName;
	}

	public String getLogisticName() {
		return logisticName;
	}

}
