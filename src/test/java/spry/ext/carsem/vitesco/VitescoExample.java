/*
 * Command-line sample that saves one successful MES file as a history row, then mails its log.
 * Arguments come in a fixed order, and every argument from the tenth on is taken as a recipient.
 */
package spry.ext.carsem.vitesco;

import java.io.File;
import java.sql.Date;
import java.util.Arrays;

/**
 * Example caller: saves the history row of one MES file, then mails its log.
 */
public class VitescoExample {

	public static void main(String[] args) {
		// Ten arguments is the least that still gives one recipient.
		if (args.length < 10) {
			System.err.println("Usage [sql connect string] [mes file] [quantity] [generated file] [log file] [smtp server] [smtp port] [sending email] [password] [recipient]...");
			System.exit(1);
		}
		VitescoSaver.getInstance().init(args[0]);
		OutputRecord record = new OutputRecord();
		record.mesFile = args[1];
		record.successful = true;
		record.quantity = Integer.parseInt(args[2]);
		// createDate is built from the current clock.
		record.createDate = new Date(System.currentTimeMillis());
		record.generatedFile = args[3];
		VitescoSaver.getInstance().saveMesFile(record);

		EmailConfig email = new EmailConfig();
		email.server = args[5];
		email.port = Integer.parseInt(args[6]);
		email.sendingEmail = args[7];
		email.password = args[8];
		email.recipients = Arrays.copyOfRange(args, 9, args.length);
		email.sendMail("Processed " + args[1], new File(args[4]));
	}
}
