/*
 * Tests TcpClient and SocketClient against a one-shot loopback server started by serve, which runs
 * on its own thread and stores the first chunk it reads in the shared request field. Each test
 * calls the client and only then checks request, the returned text or what main printed. A plain
 * reply is kept up to its LF; with no server, no answer or a reset connection, the result is the
 * input followed by "5"; mode 5 passes both directions through SecuX.
 */
package tordeza;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Test;

public class ClientTest
{
	static final String JUMIN = "9001011234567홍길동";
	/**
	 * Volatile because the server thread writes it and the test thread reads it.
	 */
	static volatile byte[] request;

	// 테스트용 서버: 연결 하나를 받아 요청을 기록하고 reply를 조각마다 나누어 보낸 뒤 닫는다 (조각이 없으면 리셋)
	static int serve(byte[]... reply) throws IOException
	{
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = server; Socket peer = s.accept())
			{
				byte[] buf = new byte[4111];
				// Only one read is recorded, so a request must arrive in a single chunk of at most
				// 4111 bytes.
				request = Arrays.copyOf(buf, peer.getInputStream().read(buf));
				for (byte[] part : reply)
				{
					peer.getOutputStream().write(part);
					Thread.sleep(100);
				}
				// With no reply parts, a linger time of 0 makes close reset the connection instead
				// of ending it normally.
				peer.setSoLinger(reply.length == 0, 0);
			}
			catch (Exception e)
			{
			}
		}).start();
		return server.getLocalPort();
	}

	/**
	 * The port is bound and then released, so nothing is listening on it and a connect is refused.
	 */
	static String closedPort() throws IOException
	{
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return "" + s.getLocalPort();
		}
	}

	@Test
	public void mainPrintsPlainReplyUpToLF() throws Exception
	{
		String port = "" + serve("1 본인확인\n무시".getBytes("EUC-KR"));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;

		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			TcpClient.main(new String[] { "127.0.0.1", port, JUMIN });
		}
		finally
		{
			System.setOut(stdout);
		}
		assertArrayEquals(JUMIN.getBytes("EUC-KR"), request);
		assertTrue(printed.toString("UTF-8").endsWith("\n1 본인확인" + System.lineSeparator()));
		// Text after the LF must be dropped.
		assertFalse(printed.toString("UTF-8").contains("무시"));
	}

	@Test
	public void plainKeepsAFullSizeReply() throws Exception
	{
		String text = "A".repeat(4111);

		assertEquals(text, new TcpClient().SendWritePacket("127.0.0.1", "" + serve(text.getBytes("EUC-KR")), 1, JUMIN).toString());
	}

	@Test(timeout = 10000)
	public void givesRequestAnd5WithoutServerOrReply() throws Exception
	{
		// This socket queues the connection but never accepts or answers, so the client has to
		// give up by itself before the 10 s timeout.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			assertEquals(JUMIN + "5", new TcpClient().SendWritePacket("127.0.0.1", closedPort(), 1, JUMIN).toString());
			assertEquals(JUMIN + "5", new TcpClient().SendWritePacket("127.0.0.1", "" + silent.getLocalPort(), 1, JUMIN).toString());
			assertEquals(JUMIN + "5", new SocketClient().SendWritePacket("127.0.0.1", "" + silent.getLocalPort(), 1, JUMIN).toString());
		}
		assertEquals(JUMIN + "5", new TcpClient().SendWritePacket("127.0.0.1", "" + serve(), 1, JUMIN).toString());
		assertEquals(JUMIN + "5", new SocketClient().SendWritePacket("127.0.0.1", "" + serve(), 1, JUMIN).toString());
	}

	@Test
	public void secureExchangeEncryptsBothWays() throws Exception
	{
		// 32바이트, 줄바꿈 없이 두 번에 나누어 온다
		String reply = "1 본인확인 " + JUMIN + " Y";
		// In EUC-KR this is "1 " (2) + four Hangul (8) + space (1) + JUMIN (13 + 6) + " Y" (2) =
		// 32 bytes.
		byte[] encReply = new byte[32];
		SecuX.Encryption(reply.getBytes("EUC-KR"), encReply, 32);
		String port = "" + serve(Arrays.copyOf(encReply, 16), Arrays.copyOfRange(encReply, 16, 32));

		String result = new SocketClient().SendWritePacket("127.0.0.1", port, 5, JUMIN).toString();
		byte[] text = new byte[request.length];
		SecuX.Decryption(request, text, request.length);
		// trim strips padding left by decryption.
		assertEquals(JUMIN, SocketClient.toKSC5601(text).trim());
		assertEquals(reply, result);
		assertEquals(JUMIN + "5", new SocketClient().SendWritePacket("127.0.0.1", closedPort(), 5, JUMIN).toString());
	}
}
