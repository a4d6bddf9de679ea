// Part of the stand-in backend: the combination, strategy and mock-following endpoints (combination/*, strategy/*, mockstock/*...).
package com.ralronia.samradar.stubserver;

public class CombinationApi {

	public CombinationApi(StubServer s) {
	}
}
