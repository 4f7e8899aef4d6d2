package phone2b.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

import phone2b.util.MyLogger;

/**
 *
 * @description classe base utilizada para a interpretação da mensagem recebida
 * via json
 */
public abstract class SocketClientReceive implements Runnable {

    private SocketClient socketClient;

    private StringBuffer buffer = new StringBuffer();
    private ArrayList<String> bufferList = new ArrayList<>();

    private Thread thread;

    /**
     * Construtor
     *
     * @param socketClient Instância para identificar o cliente conectado ao
     * servidor
     */
    public SocketClientReceive(SocketClient socketClient) {
        this.thread = new Thread(this);
        this.socketClient = socketClient;
    }

    /**
     * Coloca o conteudo recebido em uma fila de buffer para fazer o parser das
     * mensagens
     *
     * @param buffer
     */
    public synchronized void add(String buffer) {
        this.buffer.append(buffer);
        this.bufferList.add(buffer);

        if (!this.thread.isAlive()) {
            this.thread = new Thread(this);
            this.thread.setName(this.getClass().getName() + "Thread");
            this.thread.start();
        }
    }

    /**
     * Retorna o ponteiro para o cliente conectado
     *
     * @return
     */
    public SocketClient getSocketClient() {
        return socketClient;
    }

    @Override
    public void run() {
        do {
            // Checked and left under the lock of add(): a message added meanwhile is not dropped, and
            // the unstarted thread left in its place makes add() start the next one. Text before any
            // start marker is no message and is dropped; a message without its end marker waits there
            // for the rest.
            synchronized (this) {
                int iFrom = this.buffer.indexOf(String.valueOf((char) 2));
                if (iFrom < 0) {
                    this.buffer = new StringBuffer();
                }
                if (this.buffer.toString().trim().length() == 0 || this.buffer.indexOf(String.valueOf((char) 3), iFrom) < 0) {
                    this.bufferList.clear();
                    this.thread = new Thread(this);
                    return;
                }
            }

            // cada mensagem vem entre os caracteres 2 (início) e 3 (fim)
            int iStart = this.buffer.indexOf(String.valueOf((char) 2));
            if (iStart >= 0) {
                int iEnd = this.buffer.indexOf(String.valueOf((char) 3));
                if (iEnd >= 0) {
                    if (iStart > iEnd) { // [..xxxxxxxxx>xxxxxx<xxxxxxxxxx ...]
                        this.buffer.delete(0, iStart);
                    } else { // [..xxxxxxxxx<xxxxxx>xxxxxxxxxx ...]
                        String message = this.buffer.substring(iStart + 1, iEnd);
                        this.buffer = this.buffer.delete(0, iEnd);
                        parseData(message);
                    }
                }
            }
        } while (this.buffer.length() != 0);
    }

    public JSONObject ExtractJson(String buffer) {
        JSONObject data = null;
        try {
            data = (((buffer != null) && (!buffer.trim().isEmpty())) ? new JSONObject(buffer.trim()) : null);
        } catch (JSONException e) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "ExtractJson: JSONException : " + e.getMessage());
        } catch (Exception e) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "ExtractJson : Exception : " + e.getMessage());
        }

        return data;
    }

    /**
     * Função utilizada para fazer o parse dos dados baseando-se no parametro
     * action.
     *
     * @param buffer
     */
    public void parseData(String buffer) {
        buffer = ((buffer != null) && (!buffer.trim().isEmpty()) ? buffer.trim() : null);
        if (buffer == null) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "parseData : String buffer is empty");
            return;
        }

        JSONObject info = ExtractJson(buffer);
        if (info == null) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "parseData : JSONObject info is empty");
            return;
        }

        String infoData = ((info.has("data")) && (info.get("data") != null) && (!info.get("data").toString().trim().isEmpty())
                ? info.get("data").toString() : null);
        if (infoData == null) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "parseData : String infoData is empty");
            return;
        }

        JSONObject data = ExtractJson(infoData);
        if (data == null) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "parseData : JSONObject data is empty");
            return;
        }

        String action = ((info.has("action")) && (info.get("action") != null) && (!info.get("action").toString().trim().isEmpty())
                ? info.getString("action") : null);
        if (action == null) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "parseData : String action is empty");
            return;
        }

        if (this.getSocketClient() == null) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "parseData : getSocketClient 'null'");
            return;
        }

        try {
            this.getSocketClient().setLastEvent(new Date());
            /**
             * Interpreta a mensagem / Faz o tratamento / Redireciona
             */
            this.OnData(action, data);
        } catch (NullPointerException ex) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "parseData : NullPointerException : " + ex.getMessage() + " Buffer : " + action + " " + shown(data), ex);
            ex.printStackTrace();
        } catch (Exception ex) {
            MyLogger.getLogger(this.getClass().getSimpleName()).log(Level.WARNING, "parseData : Exception : " + ex.getMessage() + " Buffer : " + action + " " + shown(data), ex);
            ex.printStackTrace();
        }
    }

    /**
     * The data as the console and the log show it, with any password masked.
     */
    public static String shown(JSONObject data) {
        return (data.has("password") ? new JSONObject(data.toString()).put("password", "****") : data).toString();
    }

    public abstract void OnData(String action, JSONObject data);

}
