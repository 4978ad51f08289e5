// Stand-in for ksoap2's SoapSerializationEnvelope: only what the app uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Properties take the method's namespace, as .NET services want; the stand-in always writes them so. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}
}
