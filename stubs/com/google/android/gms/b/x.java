// Stand-in for a part of Google Play services (shipped shortened): one mixing round over two byte arrays.
package com.google.android.gms.b;

interface x {
	void a(byte[] first, byte[] second);
}
