/*
 * Sends a request as plain EUC-KR bytes over TCP and turns the reply into text, with no
 * encryption. SendWritePacket connects, writes the request and tries to read a fixed 4111 bytes.
 * Both a full read and an early close by the server end up in the EOFException handler. That
 * handler keeps the reply up to the first NUL or LF, decoding it in EUC-KR chunks. A failed
 * connect, a timeout or another IO error returns the request text with "5" appended; main runs one
 * exchange from command-line arguments.
 */
package tordeza;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class TcpClient
{
	Socket xSocket = null;
	DataOutputStream out = null;
	DataInputStream in = null;
	BufferedReader stdIn = null;

	byte[] btReadBuf;

	public TcpClient() { }

	public boolean Connect(String host, int nport, int time)
	{
		try
		{
			InetAddress inetaddr = InetAddress.getByName( host );
			InetSocketAddress sock_address = new InetSocketAddress(inetaddr, nport);
			xSocket = new Socket();
			xSocket.connect(sock_address, time);
			// The connect timeout and the read timeout are both in milliseconds.
			xSocket.setSoTimeout(time);

			out = new DataOutputStream(xSocket.getOutputStream());
			in = new DataInputStream(xSocket.getInputStream());
		}
		catch (UnknownHostException e)
		{
			return false;
		}
		catch (IOException e)
		{
			return false;
		}

		// Opened only after a successful connect; Disconnect closes it, and with it System.in.
		stdIn = new BufferedReader(new InputStreamReader(System.in));
		return true;
	}

	public boolean Disconnect()
	{
		try
		{
			out.close();
			in.close();
			stdIn.close();
			xSocket.close();
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	public static String toKSC5601( byte[] pByte )
	{
		String r = null;
		try
		{
			r = new String(pByte,"EUC_KR");
		}
		catch(Exception e)
		{
		}
        	return r;
	}

	public StringBuffer SendWritePacket(String host, String strPort, int timeout, String sendData)
	{
		StringBuffer recvData = new StringBuffer("");

		int nLen = 4111;
		int msec = timeout * 1000;
		boolean connectResult;
		try
		{
			// 끝에 0 한 바이트를 더 두어, nLen 바이트를 다 받아도 변환이 거기서 멈춘다
			btReadBuf = new byte[nLen + 1];
			byte[] btSendBuff = sendData.getBytes("EUC_KR");
			connectResult = Connect(host, Integer.parseInt(strPort), msec);

			if( !connectResult )
			{
				sendData = sendData + "5";
				recvData.append(sendData);
				return recvData;
			}
			else
			{
				out.write(btSendBuff);				
				try
				{
					// Blocks until nLen bytes have arrived. A full read then throws EOFException
					// on purpose, so both outcomes share the conversion code.
					in.readFully(btReadBuf, 0, nLen);
					throw new EOFException();
				}
				catch (InterruptedIOException iException)
				{
					System.out.println(" in.readFully(btWriteBuf) : " + iException);
					Disconnect();
					sendData = sendData + "5";
					recvData.append(sendData);
					System.out.println(recvData);
					return recvData;
				}
			}
		}
		catch(EOFException e)
		{
			// 서버가 연결을 닫거나 nLen 바이트를 다 받으면 받은 만큼을 문자열로 변환한다
			int nIdx1 = 0;
			int nIdx2;
			byte[] m_btBuf;
			m_btBuf = new byte[1000];


			for(nIdx2=0 ; nIdx2 < btReadBuf.length ; nIdx2++)
			{
				// Same scan as the reply conversion in SocketClient: bytes 0x01..0x7e are copied
				// alone, any other byte together with the next one.
				m_btBuf[nIdx1] = 0x00;
				if( btReadBuf[nIdx2] == 0x00 || btReadBuf[nIdx2] == 0x0A )
				{
					recvData.append(this.toKSC5601(Arrays.copyOf(m_btBuf, nIdx1)));
					break;
				}

				if( (btReadBuf[nIdx2] >= 0x01) && (btReadBuf[nIdx2] <= 0x7e ))
				{
					m_btBuf[nIdx1] = btReadBuf[nIdx2];
					nIdx1++;
				}
				else
				{
					m_btBuf[nIdx1] = btReadBuf[nIdx2];
					m_btBuf[nIdx1+1] = btReadBuf[nIdx2+1];
					nIdx1 += 2;
					nIdx2 += 1;
				}

				// Flushing at 998 keeps the second byte of a pair inside the 1000-byte chunk.
				if( nIdx1 >= 998 )
				{
					recvData.append(this.toKSC5601(Arrays.copyOf(m_btBuf, nIdx1)));
					nIdx1 = 0;
					m_btBuf = null;
					m_btBuf = new byte[1000];
				}
			}
			Disconnect();
		}
		catch (IOException e)
		{
			System.out.println(e);
			Disconnect();
			sendData = sendData + "5";
			recvData.append(sendData);
		}
		System.out.println(recvData);
		return recvData;
	}

	/**
	 * Arguments are host, port and the request text; the timeout is fixed at 5 seconds.
	 */
	public static void main(String[] args) throws IOException
	{
		TcpClient client = new TcpClient();
		System.out.println("TcpClient Initialized");

		if( args.length < 3 )
		{
			System.out.println("Usage : java TcpClient ip port jumin");
			System.out.println("        java TcpClient 10003 5 0000000000000");
			System.exit(1);
		}

		client.SendWritePacket(args[0], args[1], 5, args[2]);
	}
}
