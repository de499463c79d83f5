/*
 * Emails the text of a log file to a list of recipients through an authenticated JavaMail session.
 * The caller fills in the package-visible server, port, recipients, password and sendingEmail
 * fields before calling sendMail, which takes the plain smtp route; sendSmtps builds the same
 * message using smtps properties instead. Each route reads the whole file, joins its lines with
 * the platform line separator, sends it as text/plain, and signals failure only by printing a
 * stack trace and returning false.
 */
package spry.ext.carsem.vitesco;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * This class will send an email
 */
public class EmailConfig {
	
	/**
	 * These fields are read on every send and never checked; if recipients is null,
	 * recipients.length throws and the catch turns it into false.
	 */
	String server;
	int port;
	String[] recipients;
	String password;
	String sendingEmail;
	
	
	
	/**
	 * The boolean from sendSmtp is dropped here, so a failure shows only as a printed stack trace.
	 */
	public void sendMail(String subject, File logFile)  {
		sendSmtp(subject,logFile);
	}

	
	private boolean sendSmtps(String subject, File logFile) {

		
		try {
			Properties prop = new Properties();
		
		prop.setProperty("mail.transport.protocol", "smtps");
		prop.put("mail.smtps.host", server );
		prop.put("mail.smtps.starttls.enable", "true");
		prop.put("mail.smtps.auth", "true");
		prop.put("mail.smtps.user", sendingEmail);
		prop.put("mail.smtps.password", password );
		prop.put("mail.from", sendingEmail);
		prop.put("mail.smtps.port", port);
		
		
		Session session = Session.getInstance(prop);
		

		MimeMessage mimeMsg = new MimeMessage(session);
		InternetAddress addressFrom = new InternetAddress(sendingEmail);
		mimeMsg.setFrom(addressFrom);
	
		// Each string is parsed into an address, and a malformed entry throws before sending, so
		// nobody receives the mail.
		InternetAddress[] to = new InternetAddress[recipients.length];
		int i = 0;
		for (String addr: recipients) {
			to[i++] = new InternetAddress(addr);
		}
	    mimeMsg.setRecipients(Message.RecipientType.TO, to );
		

		
		mimeMsg.setSubject(subject);
		
		// The whole log is held in memory; lines "a" and "b" become "a", separator, "b", with no
		// trailing separator.
		List<String> outputLines = Files.readAllLines(logFile.toPath());
		String messageContent = outputLines.stream().collect(Collectors.joining(System.lineSeparator()));
		mimeMsg.setContent(messageContent, "text/plain");
		mimeMsg.setSentDate(new Date());
		
		// Try-with-resources closes the transport even if sending fails. Credentials go straight
		// to connect, and sendMessage targets every TO address set above.
		try (Transport transport = session.getTransport()) {
		transport.connect(sendingEmail, password);
		transport.sendMessage(mimeMsg, mimeMsg.getAllRecipients());
		}
		System.out.println("Emailed log ");
	
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}	
	
	/**
	 * Same flow as sendSmtps, but over plain smtp with auth. It returns false on any Throwable.
	 */
	private  boolean sendSmtp(String subject, File logFile) {

		
		try {
			Properties prop = new Properties();
		
		// Unlike the smtps route, no STARTTLS, user or password properties are set; auth is on and
		// the credentials come from connect.
		prop.setProperty("mail.transport.protocol", "smtp");
		prop.put("mail.smtp.host", server );
		prop.put("mail.smtp.auth", "true");
		prop.put("mail.smtp.port", port);
		
		
		Session session = Session.getInstance(prop);
		

		MimeMessage mimeMsg = new MimeMessage(session);
		InternetAddress addressFrom = new InternetAddress(sendingEmail);
		mimeMsg.setFrom(addressFrom);
	
		InternetAddress[] to = new InternetAddress[recipients.length];
		int i = 0;
		for (String addr: recipients) {
			to[i++] = new InternetAddress(addr);
		}
	    mimeMsg.setRecipients(Message.RecipientType.TO, to );
		

		
		mimeMsg.setSubject(subject);
		// Sets the sender again from the string, replacing the same address set above.
		mimeMsg.setFrom(sendingEmail);
		List<String> outputLines = Files.readAllLines(logFile.toPath());
		String messageContent = outputLines.stream().collect(Collectors.joining(System.lineSeparator()));
		mimeMsg.setContent(messageContent, "text/plain");
		mimeMsg.setSentDate(new Date());
		
		try (Transport transport = session.getTransport()) {
		transport.connect(sendingEmail, password);
		transport.sendMessage(mimeMsg, mimeMsg.getAllRecipients());
		}
		System.out.println("Emailed log ");
	
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

}
