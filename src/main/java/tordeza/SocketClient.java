/*
 * Sends an encrypted request over TCP and returns the decrypted reply as text. SendWritePacket
 * encodes the request in EUC-KR, pads and encrypts it with SecuX, and connects. It then calls
 * SendSock, RecvSock and DecData in that order, and these pass data through the instance fields
 * readData and recvData. Any failure returns the request text with "5" appended, and the
 * connection is closed in every case.
 */
package tordeza;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class SocketClient {

	Socket xSocket = null;
	DataOutputStream out = null;
	DataInputStream in = null;
	int proc_type;

	byte[] readData = null;
	byte[] readType = null;
	/**
	 * Upper bound on reply bytes read, and the size of the decryption buffer.
	 */
	int readLen = 4111;
		
	byte[] btReadBuf;
	StringBuffer recvData = new StringBuffer("");
	String sendDataStr = "";
	
	
	public SocketClient () {
		
	}
	
	public boolean Connect(String host, int nport, int time) {
		try {
			xSocket = new Socket();
			InetSocketAddress server = new InetSocketAddress(host, nport);
			xSocket.connect(server, time);			
			// The same millisecond value serves as both connect timeout and read timeout.
			xSocket.setSoTimeout(time);
			
			out = new DataOutputStream(new BufferedOutputStream(xSocket.getOutputStream()));
			in = new DataInputStream(new BufferedInputStream(xSocket.getInputStream()));
			
			

		} catch (UnknownHostException e) {
			
			return false;
			
		} catch (IOException e) {
			
			return false;
		}

        return true;
	}
	
	
	/**
	 * If Connect failed before the streams were made, closing a null stream throws and this
	 * returns false.
	 */
	public boolean Disconnect() {
		try {

			out.close();
			in.close();
			xSocket.close();
			
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	

	
	/**
	 * Returns null when decoding throws.
	 */
	public static String toKSC5601( byte[] pByte )
	{
		String r = null;
		try {
			r = new String(pByte,"EUC_KR");
		}catch(Exception e){
		}
        return r;
	}
	
	
	
	public StringBuffer SendWritePacket(String host, String strPort, int timeout, String sendData) { 	
		int     ncode  = 0;         // rslt
		// The timeout is given in seconds, e.g. 5 becomes 5000 ms.
		int msec = timeout * 1000;

		recvData = new StringBuffer("");
		try {	
			sendDataStr = sendData;
			
			// A 20-byte EUC-KR request gives nPos 32, the encrypted and zero-padded length that is
			// sent.
			int nPos  = SecuX.EncSize( sendDataStr.getBytes( "EUC-KR" ).length );
			byte[] btSendBuff = new byte[nPos];
			btReadBuf = new byte[readLen];
			
			// 송신전문 암호화
			SecuX.Encryption( sendData.getBytes("EUC_KR"), btSendBuff, nPos );
			
			boolean connectResult = Connect(host, Integer.parseInt(strPort), msec);

			if( !connectResult ) { 
				// Failure marker: request "ABC" yields "ABC5".
				sendData = sendData + "5";
				recvData.append(sendData);
				return recvData; 
			} else {
	   			// 송신
	   			if( SendSock( btSendBuff, nPos ) != 1 )	throw new IOException();

	   			// 수신
	   			ncode = RecvSock();
	   			if( ncode != 1 ) {        	
	         		throw new IOException();
	   			}

	   			// 수신전문 복호화
	   			ncode = DecData();
	   			if( ncode != 1 ) {
	         		throw new IOException();
	   			}
			}
		}catch( IOException ioe){
			System.out.println( ioe );
			recvData.append(sendData + "5");
		}finally{
			// Also runs on the early return after a failed connect.
			Disconnect();
		}
		
		return recvData;
	}

	
	
	// 암호화 소켓 전문 송신       
	public synchronized int SendSock( byte[] btBuff, int nLen )
	{
		
			try{
				out.write( btBuff , 0, nLen );
				out.flush();
				return 1;
			}catch( IOException e ){
				e.printStackTrace();
				return 0;
			}
	}


	//	암호화 수신전문 처리
	public synchronized int RecvSock()
	{
			try {
				// 서버가 연결을 닫을 때까지 readLen 바이트까지 읽는다
				readData = in.readNBytes( readLen );
			} catch ( IOException e ) {
				e.printStackTrace();
				System.out.println(e.getMessage());
				return 0;
			}
	
			return 1;
	}


	//	암호화 수신전문 복호화 및 사용자전문생성 function
	public synchronized int DecData()
	{
		// 복호화
   		byte[] btRecDecBuf = new byte[ readLen ];
   		// Only whole 16-byte blocks are decrypted; unfilled bytes of the zeroed buffer then act as
   		// a terminator.
   		SecuX.Decryption( readData, btRecDecBuf, readData.length );
		
		int nIdx1 = 0;         
		int nIdx2;
		
		byte[] m_btBuf = new byte[1000];
			
		// Copies bytes up to the first NUL or LF, then decodes them as EUC-KR into recvData.
		for(nIdx2=0 ; nIdx2 < btRecDecBuf.length ; nIdx2++){
			m_btBuf[nIdx1] = 0x00;
			if( btRecDecBuf[nIdx2] == 0x00 || btRecDecBuf[nIdx2] == 0x0A ) { 
				recvData.append(this.toKSC5601(Arrays.copyOf(m_btBuf, nIdx1)));
				break;
			}
			
			// 1바이트 문자는 그대로, 그 외는 2바이트 문자로 함께 복사
			if( (btRecDecBuf[nIdx2] >= 0x01) && (btRecDecBuf[nIdx2] <= 0x7e )) {
				m_btBuf[nIdx1] = btRecDecBuf[nIdx2];
				nIdx1++;
			} 
			else {
				m_btBuf[nIdx1] = btRecDecBuf[nIdx2];
				m_btBuf[nIdx1+1] = btRecDecBuf[nIdx2+1];
				nIdx1 += 2;
				nIdx2 += 1;
			}

			// Flushing at 998 leaves room for a two-byte write. At nIdx1=997 a pair fills indices
			// 997 and 998, nIdx1 becomes 999, and the chunk is appended.
			if( nIdx1 >= 998 ) { 
				recvData.append(this.toKSC5601(Arrays.copyOf(m_btBuf, nIdx1)));
				nIdx1 = 0;
				m_btBuf = null;
				m_btBuf = new byte[1000];				
			}
		}
		return 1;
	}
		
	/**
	 * Lowercase hex; a null or empty array gives null. Prefixing "0" and keeping the last two
	 * characters pads single digits: 0x0A → "00a" → "0a", 0xFF → "0ff" → "ff".
	 */
	public static String byteArrayToHex( byte[] a ){
		if ( a== null || a.length == 0) return null;
		StringBuffer sb = new StringBuffer( a.length*2);
		for (int i=0; i < a.length; i++){
			String strTemp = "0" + Integer.toHexString(0x000000FF & a[i]);

            sb.append( strTemp.substring( strTemp.length()-2 ) );

		}
		return sb.toString();
	}		
}
