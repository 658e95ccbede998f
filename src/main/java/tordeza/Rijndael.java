package tordeza;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=
*
* Class   name          : Rijndael
* Description        : 128비트 블록 Rijndael(AES) 암복호, javax.crypto 사용
*
=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=*/
public class Rijndael
{
	Cipher Enc = null;
	Cipher Dec = null;

	public void makeKey(byte[] key, int keyBits)
	{
		try
		{
			SecretKeySpec spec = new SecretKeySpec(key, 0, keyBits / 8, "AES");

			Enc = Cipher.getInstance("AES/ECB/NoPadding");
			Enc.init(Cipher.ENCRYPT_MODE, spec);
			Dec = Cipher.getInstance("AES/ECB/NoPadding");
			Dec.init(Cipher.DECRYPT_MODE, spec);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	// 16바이트 블록 하나를 암호화한다
	public void encrypt(byte[] in, byte[] out)
	{
		System.arraycopy(Enc.update(in, 0, 16), 0, out, 0, 16);
	}

	// 16바이트 블록 하나를 복호화한다
	public void decrypt(byte[] in, byte[] out)
	{
		System.arraycopy(Dec.update(in, 0, 16), 0, out, 0, 16);
	}
}
