// Stand-in for the Flurry mediation adapter: the listener of one ad space.
package com.google.ads.mediation.flurry.a.a;

public interface e {
	void a(String adSpace);

	void a(String adSpace, d error);

	void b(String adSpace);

	void c(String adSpace);

	void d(String adSpace);

	void e(String adSpace);
}
