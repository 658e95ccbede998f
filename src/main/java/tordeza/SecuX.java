/*
 * Encrypts and decrypts byte buffers in 16-byte blocks with a Rijndael instance keyed at 128 bits
 * from the class's fixed key string, and also formats bytes as hex. Each block is run through the
 * cipher on its own with the same key. Callers first call EncSize to round a length up to whole
 * blocks, then pass that rounded length as Len so that every input byte falls inside a processed
 * block.
 */
package tordeza;

/*=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=
*
* Class   name          : SecuX
* Description        : 암복호 클래스
*
=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=*/
public class SecuX
{
	/**
	 * Key material for makeKey in both directions; getBytes uses the platform default charset, so
	 * the key bytes depend on that charset.
	 */
	static String InitStr = "PLACEHOLDER_KEY!";

	public static String display(byte[] buf, int len)
	{
		return display(buf, 0, len);
	}

	/**
	 * Each byte becomes two uppercase hex digits. For byte 0xA5 (-91), the shift acts on the
	 * sign-extended int and the mask keeps 0xA; the low mask gives 0x5, so the output is "A5".
	 */
	public static String display(byte[] buf, int offset, int len)
	{
		String temp = "";
		String strHex = "0123456789ABCDEF";
		int n1, n2;

		for (int i = 0; i < len; i++) {
			n1 = (buf[offset + i] >>> 4) & 0x0f;
			n2 = buf[offset + i] & 0x0f;
			temp += strHex.substring(n1, n1 + 1) + strHex.substring(n2, n2 + 1);
		}
		return temp;
	}

	public static void Encryption(byte[] Buff, byte[] Result, int Len)
	{
		Rijndael aes = new Rijndael();
		int     nInLen = Buff.length;
		int     i, loop;

		// Only whole blocks are processed: Len 20 gives one block, and Result bytes 16..19 stay
		// untouched, so Len should come from EncSize.
		loop = Len / 16;

		aes.makeKey( InitStr.getBytes(), 128 );

		for ( int Num = 0 ; Num < loop ; Num++) {
			byte input[] = new byte[16];
			byte result[] = new byte[16];

			// 입력 길이를 넘는 부분은 0으로 채운다
			for (i = 0; i < 16 ; i++) {
				// Bytes past the end of Buff are zero-padded. For a 20-byte Buff with Len 32,
				// block 1 takes bytes 16..19 and then 12 zeros.
				if( 16*Num + i > nInLen - 1 ) input[i] = 0x00;
				else                             input[i] = Buff[16*Num + i];
			}

			aes.encrypt(input, result);

			for ( i = 0 ; i < 16 ; i++) {
				Result[16*Num + i] = result[i];
			}
		}   

	}

	public static void Decryption(byte[] Buff, byte[] Result, int Len)
	{
		Rijndael aes = new Rijndael();
		int     nInLen = Buff.length;
		int     i, loop;

		loop = Len / 16;
		aes.makeKey( InitStr.getBytes(), 128 );

		for ( int Num = 0 ; Num < loop ; Num++) {
			byte input[] = new byte[16];
			byte result[] = new byte[16];

			for (i = 0; i < 16 ; i++) {
				if( 16*Num + i > nInLen - 1 ) input[i] = 0x00;
				else                             input[i] = Buff[16*Num + i];
			}

			aes.decrypt(input, result);

			for (i = 0 ; i < 16; i++) {
				Result[16*Num + i] = result[i];
			}
		}

	}

	/**
	 * Rounds up to a multiple of 16: 20 gives 20/16=1, the remainder 4 bumps it to 2, so the
	 * result is 32; 32 stays 32; 0 gives 0.
	 */
	public static int EncSize(int Len)
	{
		int Ceil    = 0;
		int Pos     = 0;

		Pos = Len/16;
		if (Len % 16 > 0) Pos++;
		Ceil = Pos * 16;

		return( Ceil );
	}

}
