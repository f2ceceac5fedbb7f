package com.ralmetec.user;

import lib.json.JsonResponse;

public interface RequestCallback {
	void onSuccess(JsonResponse response);

	void onFailure(int errno);
}
