/*
 * Builds a Hibernate SessionFactory for the MySQL schema phone2b, taking host and credentials from
 * two properties files, and offers null-tolerant session and transaction helpers plus batched
 * native SQL updates. A single shared instance comes from getInstance, and init must run on it
 * before getSessionFactory returns anything but null. init reads the database settings from the
 * first file, then tries a second file whose credentials replace the first ones when it can be
 * read; the host always comes from the first file and is also stored in the static server field.
 * Each executeUpdateQuery overload funnels into the three-argument form.
 */
package br.com.miravia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.ServiceRegistryBuilder;

public class HibernateUtil {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static HibernateUtil hibernateUtil;
    private SessionFactory sessionFactory;
    private ServiceRegistry serviceRegistry;
	/**
	 * Set by init to the host actually used, for example localhost when the file gives 127.0.0.1.
	 */
	public static String server;

    public static HibernateUtil getInstance() {
        if (hibernateUtil == null) {
            hibernateUtil = new HibernateUtil();
        }
        return hibernateUtil;
    }

    /**
     * Returns the keys dbhost, dbuser and dbpass, or null when the first file cannot be read or
     * has no dbhost entry, since replace on a missing value throws and lands in the catch.
     */
    private HashMap<String, String> getProperties() {

        InputStream inAccess = null;
        InputStream inRealTime = null;
        // One Properties object is reused for both files, so keys loaded from the first file stay
        // visible while the second is read.
        Properties prop = new Properties();
        HashMap<String, String> propRealTime = new HashMap<String, String>();
        HashMap<String, String> propAccess = new HashMap<String, String>();

        try {

            inRealTime = new FileInputStream("/etc/asterisk/res_mysql.conf");
            prop.load(inRealTime);
            propRealTime.put("dbhost", prop.getProperty("dbhost").replace("127.0.0.1", "localhost"));
            propRealTime.put("dbuser", prop.getProperty("dbuser"));
            propRealTime.put("dbpass", prop.getProperty("dbpass"));
            inRealTime.close();

        } catch (Exception e) {
            if (inRealTime != null) {
                try {
                    inRealTime.close();
                } catch (IOException ex) {
                    MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "Failure to close fd of /etc/asterisk/res_mysql.conf : " + e.getMessage(), e);
                }
            }
            // Without this file there is no host at all, so init treats the null result as fatal.
            return null;
        }

        try {
            inAccess = new FileInputStream("/var/www/html/pbxip/config/custom/access.properties");
            prop.load(inAccess);
            // Only the credentials come from this file; the host stays the one read from
            // res_mysql.conf.
            propAccess.put("dbhost", propRealTime.get("dbhost"));
            propAccess.put("dbuser", prop.getProperty("smsserver.username"));
            propAccess.put("dbpass", prop.getProperty("smsserver.secret"));
            inAccess.close();
            
        } catch (Exception e) {
            if (inAccess != null) {
                try {
                    inAccess.close();
                } catch (IOException ex) {
                    MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "Failure to close fd of /var/www/html/pbxip/config/custom/access.properties : " + e.getMessage(), e);
                }
            }
            // When the second file is missing or unreadable, the first file's credentials are used
            // instead.
            return propRealTime;
        }
		return propAccess;
		
    }

    /**
     * Must be called before getSessionFactory; any failure, including missing settings, is wrapped
     * and rethrown as ExceptionInInitializerError.
     */
    public void init() {
        Configuration configuration = new Configuration();

        try {

            HashMap<String, String> properties = getProperties();
            if (properties == null) {
                throw new Exception("Falha ao tentar recuperar dados de conexão com o banco de dados");
            }

            // configure() loads the default hibernate.cfg.xml first, so the connection settings
            // applied after it override whatever that file gives.
            configuration.configure();
			server = properties.get("dbhost");
            String jdbcUrl = String.format("jdbc:mysql://%s:3306/phone2b?zeroDateTimeBehavior=convertToNull", properties.get("dbhost"));
            configuration.setProperty("hibernate.connection.url", jdbcUrl);
            configuration.setProperty("hibernate.connection.username", properties.get("dbuser"));
            configuration.setProperty("hibernate.connection.password", properties.get("dbpass"));

            ServiceRegistryBuilder registry = new ServiceRegistryBuilder();
            // The registry is built from the same properties, so the factory sees the overridden
            // URL and credentials.
            registry.applySettings(configuration.getProperties());
            serviceRegistry = registry.build();
            sessionFactory = configuration.buildSessionFactory(serviceRegistry);
        } catch (Throwable ex) {
            Exception exception = new Exception("Falha ao criar o SessionFactory. ", ex);
            throw new ExceptionInInitializerError(exception);

        }
    }

    /**
     * Stays null until init has succeeded.
     */
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void closeSession(Session session) {
        if (session != null) {
            if (session.isOpen()) {
                session.close();
            }
        }
    }

    public Transaction beginTransaction(Session session) {
        return session.beginTransaction();
    }

    /**
     * Skips null transactions and ones already finished, so it can be called from a catch block
     * however far the work got.
     */
    public void rollback(Transaction transaction) {
        if (transaction != null) {
            if (!transaction.wasCommitted() && !transaction.wasRolledBack()) {
                transaction.rollback();
            }
        }
    }

    /**
     * Same guards as rollback, so a transaction that is null or already finished is silently left
     * alone.
     */
    public void commit(Transaction transaction) {
        if (transaction != null) {
            if (!transaction.wasCommitted() && !transaction.wasRolledBack()) {
                transaction.commit();
            }
        }
    }

    /**
     * Wraps the single statement in a list and runs it with flushing enabled.
     */
    public void executeUpdateQuery(String query, Session session) {
        ArrayList<String> queryList = new ArrayList<String>();
        queryList.add(query);
        executeUpdateQuery(queryList, session);
    }

    public void executeUpdateQuery(ArrayList<String> queryList, Session session) {
        executeUpdateQuery(queryList, session, true);
    }

    /**
     * All statements share one transaction. Any failure is printed and rolls back every statement in
     * the list; the exception is not passed on. A null flush throws on unboxing and also ends in a rollback.
     * An empty list commits an empty transaction.
     */
    public void executeUpdateQuery(ArrayList<String> queryList, Session session, Boolean flush) {
        Transaction transaction = null;
        try {
            transaction = HibernateUtil.getInstance().beginTransaction(session);
            for (String query : queryList) {
                SQLQuery sqlQuery = session.createSQLQuery(query);
                sqlQuery.executeUpdate();
            }
            // Flushing pushes any pending session changes to the database before the commit.
            if (flush) {
                session.flush();
            }
            HibernateUtil.getInstance().commit(transaction);

        } catch (Exception ex) {
            ex.printStackTrace();
            HibernateUtil.getInstance().rollback(transaction);
        }
    }

}
