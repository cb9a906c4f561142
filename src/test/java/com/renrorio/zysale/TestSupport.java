/*
 * Shared helpers for the screen tests. startServer starts the BackendStub once per JVM on port
 * 18080. failRequests swaps the default ProxySelector so that requests go to a port nobody listens
 * on. waitFor drains the main Looper and polls a condition up to 250 times, 20 ms apart, failing
 * after about 5 s.
 */
package com.renrorio.zysale;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import org.junit.Assert;
import stub.BackendStub;

/** 测试公用：启动替代后端的 BackendStub（R.string.ip 的端口 18080），在主线程 Looper 上等待条件成立 */
public class TestSupport {
	private static BackendStub server;
	/**
	 * Captured when the class loads, so failRequests(false) can put back the JVM's original
	 * selector.
	 */
	private static final ProxySelector DIRECT = ProxySelector.getDefault();

	public static synchronized void startServer() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = BackendStub.start(18080);
		} catch (BindException e) {
			// 另一个 Robolectric 沙箱（类加载器）已在本 JVM 中启动了它
		}
	}

	/** true: 请求经一个已关闭的端口发出，到不了服务器（doPost 返回 null）；false: 直连 */
	public static void failRequests(boolean fail) throws IOException {
		// The socket is closed on leaving the try block, so its port is free but nothing listens
		// on it.
		try (ServerSocket closed = new ServerSocket(0)) {
			ProxySelector.setDefault(fail ? ProxySelector.of(new InetSocketAddress("127.0.0.1", closed.getLocalPort())) : DIRECT);
		}
	}

	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			// Running posted main-thread tasks first lets results posted back from background
			// loads reach the views before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		Assert.fail("waitFor: condition not met within 5 s");
	}
}
