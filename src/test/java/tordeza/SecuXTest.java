package tordeza;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class SecuXTest
{
	@Test
	public void encryptsKnownAnswerAndDecryptsItBack() throws Exception
	{
		byte[] text = "9001011234567".getBytes("EUC-KR");
		int len = SecuX.EncSize(text.length);
		byte[] enc = new byte[len];
		byte[] dec = new byte[len];

		SecuX.Encryption(text, enc, len);
		assertEquals("B633E98D298B9243362A4D91EFD5E956", SecuX.display(enc, len));
		SecuX.Decryption(enc, dec, len);
		assertArrayEquals(Arrays.copyOf(text, 16), dec);
	}

	@Test
	public void encSizeRoundsUpToWholeBlocks()
	{
		assertEquals(16, SecuX.EncSize(16));
		assertEquals(32, SecuX.EncSize(17));
	}

	@Test
	public void hexDumps()
	{
		byte[] buf = { 0x01, (byte)0xAB, 0x7F };

		assertEquals("AB7F", SecuX.display(buf, 1, 2));
		assertEquals("01ab7f", SocketClient.byteArrayToHex(buf));
		assertNull(SocketClient.byteArrayToHex(new byte[0]));
	}
}
