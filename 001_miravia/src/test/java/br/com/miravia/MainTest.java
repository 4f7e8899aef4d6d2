/*
 * Integration tests that need the database prepared by HibernateUtil. One checks that Main rejects
 * a licence whose JSON names only another host. The other checks that executeUpdateQuery reports a
 * failing statement on standard error instead of throwing.
 */
package br.com.miravia;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.miravia.controller.WSDLSmsSender;
import br.com.miravia.dao.DaoGlobals;
import br.com.miravia.entity.Globals;
import br.com.miravia.util.HibernateUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.hibernate.Session;
import org.junit.Test;

public class MainTest {

	@Test
	public void licenceWithoutThisHostStartsNoSender() throws Exception {
		HibernateUtil.getInstance().init();
		DaoGlobals daoGlobals = new DaoGlobals();
		Globals license = new Globals("LICENSE_KEY");
		license.setValue("{\"another-host\":\"not-this-host\"}");
		daoGlobals.merge(license);

		// System.out is swapped for a buffer and restored in finally, and the licence row is
		// deleted there too, so a failing run leaves neither behind for later tests.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(out);
			daoGlobals.delete(license);
		}

		assertTrue(printed.toString("UTF-8").contains("Licença inválida"));
		// Together with the printed message, a licenseKey still null is what this test takes as no
		// sender having started.
		assertNull(WSDLSmsSender.licenseKey);
	}

	@Test
	public void failedUpdateIsReported() throws Exception {
		HibernateUtil.getInstance().init();
		Session session = HibernateUtil.getInstance().getSessionFactory().openSession();
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true, "UTF-8"));
		try {
			HibernateUtil.getInstance().executeUpdateQuery("UPDATE no_such_table SET a = 1", session);
		} finally {
			System.setErr(err);
			session.close();
		}
		assertTrue(printed.toString("UTF-8").contains("no_such_table"));
	}
}
