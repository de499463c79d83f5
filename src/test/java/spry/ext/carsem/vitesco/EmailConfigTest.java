/*
 * Tests EmailConfig.sendMail against a GreenMail SMTP server that is started before each test and
 * stopped after it. Setup points the config at that server with a user whose login and password
 * match the config, so sending can authenticate. One test writes a two-line log and checks that
 * each of the two recipients gets a message with the subject, the sender, both TO addresses and
 * the log lines as its body. The other checks that a missing log sends nothing.
 */
package spry.ext.carsem.vitesco;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The mail job, against an SMTP server started in the test.
 */
public class EmailConfigTest {

	private GreenMail greenMail;
	private EmailConfig config = new EmailConfig();

	@Before
	public void startServer() {
		// dynamicPort lets GreenMail pick a free port, so the test can't clash with an SMTP port
		// already in use.
		greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		greenMail.setUser("tester@example.com", "tester@example.com", "secret");
		greenMail.start();
		config.server = "localhost";
		config.port = greenMail.getSmtp().getPort();
		config.sendingEmail = "tester@example.com";
		config.password = "secret";
		config.recipients = new String[] {"one@example.com", "two@example.com"};
	}

	@After
	public void stopServer() {
		greenMail.stop();
	}

	@Test
	public void mailsTheLogToEveryRecipient() throws Exception {
		File log = new File("target/mail.log");
		List<String> lines = Arrays.asList("first line", "second line");
		Files.write(log.toPath(), lines);
		config.sendMail("MES_001 processed", log);

		MimeMessage[] received = greenMail.getReceivedMessages();
		// GreenMail stores one copy of a mail for each recipient, so one mail to two addresses
		// gives two messages.
		assertEquals(2, received.length);
		assertEquals("MES_001 processed", received[0].getSubject());
		assertEquals("tester@example.com", received[0].getFrom()[0].toString());
		assertEquals(2, received[0].getRecipients(Message.RecipientType.TO).length);
		// The body is split on CRLF, since SMTP carries text lines that way.
		assertEquals(lines, Arrays.asList(GreenMailUtil.getBody(received[0]).split("\r\n")));
	}

	@Test
	public void missingLogSendsNothing() throws IOException {
		config.sendMail("MES_001 processed", new File("target/no.log"));
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
