// A small stand-in for ksoap2 (one named request parameter), written for this project: only what FeedbackUploader uses.
package org.ksoap2.serialization;

public class PropertyInfo {

	String name;
	Object value;
	Object type;

	public PropertyInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
