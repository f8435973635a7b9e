package unnamed;

import java.io.UnsupportedEncodingException;

public final class EnvelopeBuilder {

	/**
	 * Replaces the buffer contents with an XML declaration and an envelope wrapping body. When
	 * signed, the envelope also carries a hex HMAC-SHA1 of the body keyed with key, the shared
	 * secret.
	 */
	public static void buildEnvelope(
			final String body,
			final byte [] key,
			final boolean signed,
			final StringBuffer buff) 
	{
		buff.delete(0, buff.length());
		buff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buff.append("<");
		buff.append("envelope");
		if (signed)
		{
			final HmacSha1 hmac = new HmacSha1(key);
			try
			{
				final byte [] bodyBytes = body.getBytes("UTF-8");
				hmac.update(bodyBytes, 0, bodyBytes.length);
			}
			catch (UnsupportedEncodingException uee)
			{
				ControlMsgManagerLog.logException("HMAC failed to encode, exception: ", uee);
				throw new RuntimeException("HMAC failed to encode, exception: " + uee.getMessage());
			}
			buff.append(" hmac=\"");
			final byte [] digest = hmac.digest();
			buff.append(ByteUtil.toHex(digest, digest.length));
			buff.append("\"");
		}
		buff.append(">");
		buff.append(body);
		buff.append("</");
		buff.append("envelope");
		buff.append(">");
	}
}
