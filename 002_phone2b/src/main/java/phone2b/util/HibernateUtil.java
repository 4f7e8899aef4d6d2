/*
 * Builds and holds the Hibernate SessionFactory for the phone2b MySQL schema and adds small
 * transaction helpers. init reads connection settings from the Asterisk MySQL config and, when it
 * loads, an access.properties file. It then overrides the URL, user and password from the
 * classpath Hibernate config, builds the factory and fills the static host and supervisor fields.
 * getSessionFactory returns null until init succeeds. The other helpers begin, commit and roll
 * back transactions and run native-SQL updates on a caller-supplied Session.
 */
package phone2b.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.ServiceRegistryBuilder;

public class HibernateUtil {

    /**
     * Lazily created singleton; every later call returns the same instance.
     */
    private static HibernateUtil hibernateUtil;
    private SessionFactory sessionFactory;
    /**
     * Filled by init: the database host, plus the supervisor user and secret, which are empty
     * strings when only the first file could be read.
     */
    public static String server;
    public static String dbSupervisorUser, dbSupervisorPass;

    public static HibernateUtil getInstance() {
        if (hibernateUtil == null) {
            hibernateUtil = new HibernateUtil();
        }
        return hibernateUtil;
    }

    /**
     * Returns null when the first file cannot be read or lacks dbhost, since the null then fails
     * on replace. dbhost always comes from the first file. When the second file loads, its user,
     * secret and supervisor keys are used instead of the first file's. When it fails, the first
     * file's map is returned with empty supervisor values.
     */
    private HashMap<String, String> getProperties() {
        InputStream inAccess = null;
        InputStream inRealTime = null;
        Properties prop = new Properties();
        HashMap<String, String> propRealTime = new HashMap<>();
        HashMap<String, String> propAccess = new HashMap<>();

        try {

            inRealTime = new FileInputStream("/etc/asterisk/res_mysql.conf");
            prop.load(inRealTime);
            
            propRealTime.put("dbhost", prop.getProperty("dbhost").replace("127.0.0.1", "localhost"));
            propRealTime.put("dbuser", prop.getProperty("dbuser"));
            propRealTime.put("dbpass", prop.getProperty("dbpass"));
            propRealTime.put("supervisorUsername", "");
            propRealTime.put("supervisorSecret", "");
            
            inRealTime.close();

        } catch (Exception e) {
            if (inRealTime != null) {
                try {
                    inRealTime.close();
                } catch (IOException ex) {
                    MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "Failure to close fd of /etc/asterisk/res_mysql.conf : " + e.getMessage(), e);
                }
            }
            return null;
        }
        
        try {
            inAccess = new FileInputStream("/var/www/html/pbxip/config/custom/access.properties");
            // Loaded into the same Properties object, so keys from the first file stay present;
            // only the keys read below are taken from it.
            prop.load(inAccess);
            propAccess.put("dbhost", propRealTime.get("dbhost"));
            propAccess.put("dbuser", prop.getProperty("pbxipserver.username"));
            propAccess.put("dbpass", prop.getProperty("pbxipserver.secret"));
            
            propAccess.put("supervisorUsername", prop.getProperty("supervisor.username"));
            propAccess.put("supervisorSecret", prop.getProperty("supervisor.secret"));
            inAccess.close();
            
            return propAccess;
        } catch (Exception e) {
            if (inAccess != null) {
                try {
                    inAccess.close();
                } catch (IOException ex) {
                    MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "Failure to close fd of /var/www/html/pbxip/config/custom/access.properties : " + e.getMessage(), e);
                }
            }
        }
        
        return propRealTime;
    }

    public void init() {
        Configuration configuration = new Configuration();
        try {
            HashMap<String, String> properties = this.getProperties();

            // A null map means the first file failed; throwing here sends control to the catch
            // below, which turns it into an ExceptionInInitializerError.
            if (properties == null) {
                throw new Exception("Falha ao tentar recuperar dados de conexão com o banco de dados");
            }

            // Loads the default Hibernate config file from the classpath; the three connection
            // properties set next replace whatever it declares.
            configuration.configure();

            server = properties.get("dbhost");
            String jdbcUrl = String.format("jdbc:mysql://%s:3306/phone2b?zeroDateTimeBehavior=convertToNull", server);
            configuration.setProperty("hibernate.connection.url", jdbcUrl);
            configuration.setProperty("hibernate.connection.username", properties.get("dbuser"));
            configuration.setProperty("hibernate.connection.password", properties.get("dbpass"));
            
            dbSupervisorUser = properties.get("supervisorUsername");
            dbSupervisorPass = properties.get("supervisorSecret");

            ServiceRegistryBuilder registry = new ServiceRegistryBuilder();
            registry.applySettings(configuration.getProperties());
            ServiceRegistry serviceRegistry = registry.build();
            // The factory is built from a freshly loaded Configuration, so the URL and credentials
            // set above reach it only through serviceRegistry, whose settings were copied from the
            // overridden configuration.
            this.sessionFactory = new Configuration().configure().buildSessionFactory(serviceRegistry);

        } catch (Throwable ex) {
            Exception exception = new Exception("Falha ao criar o SessionFactory. ", ex);
            throw new ExceptionInInitializerError(exception);
        }
    }

    public SessionFactory getSessionFactory() {
        return this.sessionFactory;
    }

    public void closeSession(Session session) {
        if (session != null && session.isOpen()) {
            session.close();
        }
    }

    /**
     * session must be non-null, or this throws NullPointerException.
     */
    public Transaction beginTransaction(Session session) {
        return session.beginTransaction();
    }

    /**
     * Acts only on a transaction that is neither committed nor rolled back, so calling it after a
     * commit, a second time or with null does nothing; commit uses the same guard.
     */
    public void rollback(Transaction transaction) {
        if (transaction != null && !transaction.wasCommitted() && !transaction.wasRolledBack()) {
            transaction.rollback();
        }
    }

    public void commit(Transaction transaction) {
        if (transaction != null && !transaction.wasCommitted() && !transaction.wasRolledBack()) {
            transaction.commit();
        }
    }

    /**
     * Single-statement form; like the list form, it flushes before committing.
     */
    public void executeUpdateQuery(String query, Session session) {
        ArrayList<String> queryList = new ArrayList<>();
        queryList.add(query);
        this.executeUpdateQuery(queryList, session);
    }

    public void executeUpdateQuery(ArrayList<String> queryList, Session session) {
        this.executeUpdateQuery(queryList, session, true);
    }

    /**
     * Runs every statement as native SQL in one transaction, optionally flushes, then commits. Any
     * failure is logged and the whole batch is rolled back, and nothing is thrown, so callers do
     * not see the failure. A null flush fails on unboxing and is rolled back the same way.
     */
    public void executeUpdateQuery(ArrayList<String> queryList, Session session, Boolean flush) {
        Transaction transaction = null;
        try {
            transaction = HibernateUtil.getInstance().beginTransaction(session);

            for (String query : queryList) {
                session.createSQLQuery(query).executeUpdate();
            }

            if (flush) {
                session.flush();
            }

            HibernateUtil.getInstance().commit(transaction);
        } catch (Exception ex) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.SEVERE, "executeUpdateQuery : " + ex.getMessage(), ex);
            HibernateUtil.getInstance().rollback(transaction);
        }
    }
}
