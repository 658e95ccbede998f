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
	static volatile byte[] request;

	// 테스트용 서버: 연결 하나를 받아 요청을 기록하고 reply를 보낸 뒤 닫는다
	static int serve(byte[] reply) throws IOException
	{
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = server; Socket peer = s.accept())
			{
				byte[] buf = new byte[4111];
				request = Arrays.copyOf(buf, peer.getInputStream().read(buf));
				peer.getOutputStream().write(reply);
			}
			catch (IOException e)
			{
			}
		}).start();
		return server.getLocalPort();
	}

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
		assertTrue(printed.toString("UTF-8").contains("1 본인확인"));
		assertFalse(printed.toString("UTF-8").contains("무시"));
	}

	@Test
	public void plainGivesRequestAnd5WithoutServerOrReply() throws Exception
	{
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			assertEquals(JUMIN + "5", new TcpClient().SendWritePacket("127.0.0.1", closedPort(), 1, JUMIN).toString());
			assertEquals(JUMIN + "5", new TcpClient().SendWritePacket("127.0.0.1", "" + silent.getLocalPort(), 1, JUMIN).toString());
		}
	}

	@Test
	public void secureExchangeEncryptsBothWays() throws Exception
	{
		byte[] reply = "1 본인확인\n".getBytes("EUC-KR");
		byte[] encReply = new byte[SecuX.EncSize(reply.length)];
		SecuX.Encryption(reply, encReply, encReply.length);
		String port = "" + serve(encReply);

		String result = new SocketClient().SendWritePacket("127.0.0.1", port, 5, JUMIN).toString();
		byte[] text = new byte[request.length];
		SecuX.Decryption(request, text, request.length);
		assertEquals(JUMIN, SocketClient.toKSC5601(text).trim());
		assertEquals("1 본인확인", result.trim());
		assertEquals(JUMIN + "5", new SocketClient().SendWritePacket("127.0.0.1", closedPort(), 5, JUMIN).toString());
	}
}
