// Stand-in for ksoap2's SoapObject: a named element in a namespace with named properties, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	public final String namespace;
	public final String name;
	public final List<String> names = new ArrayList<String>();
	public final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String getPropertyAsString(int index) {
		return String.valueOf(values.get(index));
	}
}
