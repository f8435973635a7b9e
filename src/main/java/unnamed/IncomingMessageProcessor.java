/*
 * Parses an incoming server message with SAX, handing each parse to a MessageParser bound to the
 * TaskHandler listener. For signed responses it first cuts the envelope's inner body out of the
 * raw bytes and re-encodes it as UTF-16LE, then passes those bytes to MessageParser. Unsigned
 * responses pass null there instead. ParserConfiguration, SAX and IO exceptions are logged rather
 * than thrown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class IncomingMessageProcessor {

	private TaskHandler listener = null;

	public IncomingMessageProcessor(final TaskHandler listener) {
		this.listener = listener;
	}

	private static SAXParser newSAXParser()
		throws ParserConfigurationException, SAXException
	{
		final SAXParserFactory spf = SAXParserFactory.newInstance();
		// Both external-entity features are switched off. An unsupported feature makes setFeature
		// throw, and the caller logs that as a failed parse.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return spf.newSAXParser();
	}

	public void processIncomingMessage(
			final byte [] message, 
			final boolean signedResponse) 
	{
		if (signedResponse)
		{
			byte [] signature = null;
			
			try
			{
				// Cut the signed body out of the envelope
				StringBuffer dump = new StringBuffer();
				if (Platform.isUnicode())
				{
					InputStreamReader isr = new InputStreamReader(
							new ByteArrayInputStream(message), "UTF-16");
					int b;
					do
					{
						b = isr.read();
						if (b != -1) dump.append((char)b);
					} while (b != -1);
				}
				else
				{
					// Without Unicode support only bytes 1 to 127 are kept, so the zero bytes of a
					// UTF-16 message and any byte of 0x80 or above are dropped.
					for (int i = 0; i < message.length; ++i)
					{
						if (message[i] > 0) dump.append((char)message[i]);
					}
				}
				String sdump = dump.toString();
				// Skips the declaration at index 0 and the envelope's opening tag: the search from
				// index 1 finds the envelope's '<', and the next search finds the body's first
				// '<'. The last '>' before the final character ends the body. For example, in
				// <?xml?><envelope><a/></envelope> the body is <a/>.
				int i1 = sdump.indexOf('<', 1);
				if (-1 != i1) i1 = sdump.indexOf('<', i1 + 1);
				int i2 = sdump.lastIndexOf('>', sdump.length() - 2);
				if (-1 != i1 && -1 != i2)
				{
					String body = sdump.substring(i1, i2 + 1);
					ControlMsgManagerLog.error(new StringBuffer().append("BODY").append(" Substring: ").append(body).toString());
					if (Platform.isUnicode())
					{
						ByteArrayOutputStream baos = new ByteArrayOutputStream(body.length() * 2);
						OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-16LE");
						osw.write(body);
						osw.flush();
						osw.close();
						signature = baos.toByteArray();
						baos.close();
					}
					else
					{
						final byte [] b = body.getBytes();
						// Each byte is followed by a zero byte, which matches UTF-16LE only for
						// single-byte characters.
						signature = new byte[b.length * 2];
						for (int i = 0, j = 0 ; i < signature.length ; i += 2, j += 1) 
						{
							signature[i] = b[j];
							signature[i + 1] = 0;
						}
					}
				}
				else
				{
					// Without both markers the signed body is null, but the message is still
					// parsed.
					signature = null;
				}
			}
			catch (IOException ioe)
			{
				signature = null;
				ControlMsgManagerLog.logException("HTTPSender.processIncomingMessage: Exception finding signature!", ioe);
			}
			
			final byte [] hmacBody = signature;
			Exception t = null;
			try
			{
				final SAXParser saxParser = newSAXParser();
				saxParser.parse(
					new ByteArrayInputStream(message), 
					new MessageParser(hmacBody, listener, signedResponse));
			}
			catch (ParserConfigurationException pce)
			{
				t = pce;
			}
			catch (SAXException se)
			{
				t = se;
			}
			catch (IOException ioe)
			{
				t = ioe;
			}
			if (null != t)
			{
				ControlMsgManagerLog.logException(
					"ControlMsgListener.processIncomingMessage: Exception receiving or" +
					" processing an incoming message!",
					t);
			}
		}
		else
		{
			Exception t = null;
			try
			{
				final SAXParser saxParser = newSAXParser();
				saxParser.parse(
					new ByteArrayInputStream(message), 
					new MessageParser(null, listener, signedResponse));
			}
			catch (ParserConfigurationException pce)
			{
				t = pce;
			}
			catch (SAXException se)
			{
				t = se;
			}
			catch (IOException ioe)
			{
				t = ioe;
			}
			if (null != t)
			{
				ControlMsgManagerLog.logException(
					"ControlMsgListener.processIncomingMessage: Exception receiving or" +
					" processing an incoming message!",
					t);
			}
		}
	}
}
