package com.ralronia.samradar.httpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.stubserver.Req;
import com.ralronia.samradar.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/**
 * The core of every job (the pkey dance of J01): a request through RequstClient and
 * LoadCacheResponseLoginouthandler, signed as Tools.setHeader sets it, reaches the server named by
 * samradar.server, and its answer is read through JsonTools into RespObj.
 */
@RunWith(RobolectricTestRunner.class)
public class RequstClientTest {

	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("samradar.server", server.base());
	}

	@After
	public void stopServer() {
		System.clearProperty("samradar.server");
		server.stop();
	}

	@Test
	public void guestPkeyRequestIsSignedAndItsAnswerRead() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		final String[] answer = new String[1];
		final boolean[] finished = new boolean[1];
		Tools.setHeader("app");
		RequstClient.get(Constant.ACCESS_RECORD, new LoadCacheResponseLoginouthandler(app, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				answer[0] = data;
			}

			@Override
			public void onFailure(String error, String message) {
				answer[0] = "failure: " + error;
			}

			@Override
			public void onFinish() {
				finished[0] = true;
			}
		}));
		long end = System.currentTimeMillis() + 20000;
		while (!finished[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", finished[0]);

		RespObj respObj = JsonTools.jsonStringToObject(answer[0], RespObj.class);
		assertNotNull(answer[0], respObj);
		assertEquals(answer[0], "200", respObj.getCode());
		assertEquals("a guest pkey", "", server.accounts.owner(respObj.getMessage().toString()));
		Req req = server.last(new URL(Constant.ACCESS_RECORD).getPath());
		assertEquals(app.getUuid(), req.header("uuid"));
		assertEquals("app", req.header("pkey"));
	}
}
