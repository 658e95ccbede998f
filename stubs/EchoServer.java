/*=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=
*
* Class   name          : EchoServer
* Description        : 인증 서버의 단순 대역(stand-in). 실제 서버가 아니다.
*                      요청을 읽어 그 내용을 출력하고 같은 내용에 LF를 붙여 답한 뒤 닫는다.
*
* java -cp target/classes stubs/EchoServer.java port [secure]
*
=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=*/
import java.net.ServerSocket;
import java.net.Socket;
import tordeza.SecuX;

public class EchoServer
{
	public static void main(String[] args) throws Exception
	{
		boolean secure = args.length > 1 && args[1].equals("secure");
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));

		System.out.println("EchoServer listening on " + args[0] + (secure ? " (secure)" : ""));
		while (true)
		{
			try (Socket client = server.accept())
			{
				byte[] buf = new byte[4111];
				int len = Math.max(client.getInputStream().read(buf), 0);

				if (secure)
				{
					byte[] dec = new byte[len];
					SecuX.Decryption(buf, dec, len);
					buf = dec;
					for (len = 0; len < dec.length && dec[len] != 0; len++);
				}
				String text = new String(buf, 0, len, "EUC-KR");
				System.out.println(text);

				// 답은 줄바꿈(LF)으로 끝낸다
				byte[] reply = (text + "\n").getBytes("EUC-KR");
				if (secure)
				{
					byte[] enc = new byte[SecuX.EncSize(reply.length)];
					SecuX.Encryption(reply, enc, enc.length);
					reply = enc;
				}
				client.getOutputStream().write(reply);
			}
		}
	}
}
