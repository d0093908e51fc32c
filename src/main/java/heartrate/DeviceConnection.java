/*
 * Manages one classic Bluetooth RFCOMM link with three worker threads. ConnectThread dials the
 * device, AcceptThread listens for an incoming connection under this instance's name and UUID, and
 * ConnectedThread reads frames through the FrameReader. States used here are 0 after stop, 1 while
 * listening after start2, 2 while dialing after connect2 and 3 once connected; after construction
 * every change goes through setState2. The public transition methods are synchronized on the
 * instance, and the worker threads take the same lock before clearing a thread field or handing
 * over a socket. A failed dial or a read error falls back to start2, so the link returns to
 * listening instead of stopping.
 */
package heartrate;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

public abstract class DeviceConnection {
    private final UUID uuid;
    private final String name;
    private ConnectedThread connectedThread;
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private BluetoothDevice device;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Frame parser that ConnectedThread calls; each subclass supplies its own through the
     * constructor.
     */
    protected final FrameReader protocol;
    private DeviceConnection.StateListener stateListener;
    /**
     * The worker loops read this directly in their conditions to decide when to stop.
     */
    private int state;

    /**
     * Both failure hooks restart listening through start2, which also cancels any remaining
     * connect and connected threads.
     */
    private void onConnectFailed() {
        Logger2.logVerbose("Unable to connect device");
        this.start2();
    }

    private void onConnectionLost() {
        Logger2.logVerbose("Device connection was lost");
        this.start2();
    }

    /**
     * Closing the socket first makes a blocked connect() fail with IOException, so
     * ConnectThread.run takes its failure path. The field is then cleared so a fresh thread can be
     * created.
     */
    private void cancelConnectThread() {
        if (this.connectThread != null) {
            this.connectThread.cancel();
            this.connectThread.interrupt();
            this.connectThread = null;
        }

    }

    /**
     * ConnectedThread.cancel only clears its running flag and no socket is closed here, so the
     * thread exits once its current read returns and then closes the socket itself.
     */
    private void cancelConnectedThread() {
        if (this.connectedThread != null) {
            this.connectedThread.cancel();
            this.connectedThread.interrupt();
            this.connectedThread = null;
        }

    }

    /**
     * cancel closes the server socket, so a blocked accept() returns.
     */
    private void cancelAcceptThread() {
        if (this.acceptThread != null) {
            this.acceptThread.cancel();
            this.acceptThread.interrupt();
            this.acceptThread = null;
        }

    }

    /**
     * State starts at 0; no thread runs until connect2 or start2 is called.
     */
    public DeviceConnection(UUID uuid, FrameReader protocol, String name) {
        this.name = name;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.protocol = protocol;
        this.uuid = uuid;
        this.state = 0;
    }

    /**
     * Only a pending dial (state 2) is cancelled; the accept thread keeps running, so an incoming
     * connection can still win the race. Any live ConnectedThread is cancelled before the new
     * ConnectThread starts.
     */
    @SuppressLint("MissingPermission")
    public synchronized void connect2(BluetoothDevice device) {
        Logger2.logVerbose("connect to: " + device);
        this.device = device;
        if (this.state == 2) {
            this.cancelConnectThread();
        }

        this.cancelConnectedThread();
        this.setState2(2);
        this.connectThread = new DeviceConnection.ConnectThread(device);
        this.connectThread.start();
    }

    /**
     * Reached from ConnectThread and from AcceptThread while it holds the lock. Cancelling the
     * accept thread closes its server socket, and that thread's loop then ends because the state
     * is 3.
     */
    protected synchronized void connected(BluetoothSocket socket) {
        Logger2.logVerbose("connected, Socket Type:Secure");
        this.cancelConnectThread();
        this.cancelConnectedThread();
        this.cancelAcceptThread();
        this.setState2(3);
        this.connectedThread = new DeviceConnection.ConnectedThread(socket);
        this.connectedThread.start();
    }

    public synchronized int getState() {
        return this.state;
    }

    public boolean isConnected() {
        return this.getState() == 3;
    }

    /**
     * State 1 counts as connecting as well, so ConnectionManager's retry counter also grows while
     * a connection is only listening.
     */
    public boolean isConnecting() {
        int currentState = this.getState();
        return currentState == 2 || currentState == 1;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * A zero reading is published on any change to a state other than 3 when the last reading had
     * a heart beat, so displays drop to zero when the link is lost or stopped. The listener is
     * called on the caller's thread while this lock is held, even when the state does not change.
     */
    protected synchronized void setState2(int newState) {
        Logger2.logVerbose("setState() " + this.state + " -> " + newState);
        if (ConnectionManager.getInstance().getMeasurement().getHeartBeat() > 0 && newState != 3) {
            ConnectionManager.getInstance().broadcastMeasurement(new STHeartRateMeasurement(0, 0, 0, 0));
        }

        this.state = newState;
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(newState);
        }

    }

    /**
     * The accept thread is created only if none exists, so repeated calls from the failure hooks
     * keep a single listener.
     */
    public synchronized void start2() {
        Logger2.logVerbose("Heart Monitor Started");
        this.cancelConnectThread();
        this.cancelConnectedThread();
        this.setState2(1);
        if (this.acceptThread == null) {
            this.acceptThread = new DeviceConnection.AcceptThread();
            this.acceptThread.start();
        }

    }

    public synchronized void stop() {
        Logger2.logVerbose("stop");
        this.cancelConnectThread();
        this.cancelConnectedThread();
        this.cancelAcceptThread();
        this.setState2(0);
    }

    /**
     * Waits for one inbound RFCOMM connection on a server socket registered under the outer name
     * and UUID. It ends when the link reaches state 3, when cancel is called, or when accept
     * fails.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;
        private final String socketType;
        private boolean running;

        AcceptThread() {
            this.running = true;
            this.socketType = "Secure";
            BluetoothServerSocket tmp = null;

            try {

                // If registering the service record fails, serverSocket stays null and no accept
                // is attempted.
                tmp = DeviceConnection.this.bluetoothAdapter.listenUsingRfcommWithServiceRecord(DeviceConnection.this.name, DeviceConnection.this.uuid);

            } catch (IOException e) {
                Logger2.logThrowable("Socket Type: " + this.socketType + "listen() failed", e);
            }

            this.serverSocket = tmp;
        }

        public void cancel() {
            this.running = false;
            try {
                if (this.serverSocket != null) {
                    this.serverSocket.close();
                }
            } catch (IOException e) {
                Logger2.logThrowable("Socket Type" + this.socketType + "close() of server failed", e);
            }
        }

        @SuppressLint("MissingPermission")
        public synchronized void run() {
            Logger2.logVerbose("Socket Type: " + this.socketType + "BEGIN mAcceptThread" + this);
            this.setName("AcceptThread" + this.socketType);

            BluetoothSocket socket = null;

            // An IOException from accept, including the one caused by cancel closing the server
            // socket, also ends the loop.
            while (DeviceConnection.this.state != 3 && this.running) {

                try {
                    if (this.serverSocket != null) {
                        socket = this.serverSocket.accept();
                    }
                } catch (IOException e) {
                    Logger2.logThrowable("Socket Type: " + this.socketType + "accept() failed", e);
                    break;
                }

                if (socket != null) {

                    // Decided under the outer lock so the state cannot change between the check
                    // and the handover. In states 0 or 3 the connection is unwanted and closed; in
                    // 1 or 2 it becomes the link, which also cancels any pending dial.
                    synchronized (DeviceConnection.this) {
                        switch (DeviceConnection.this.state) {
                            case 0:
                            case 3:

                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    Logger2.logThrowable("Could not close unwanted socket", e);
                                }
                                break;

                            case 1:
                            case 2:

                                DeviceConnection.this.connected(socket);
                                break;
                            default:

                                Logger2.logInfo("Error unexpected state");
                        }
                    }
                }
            }

            Logger2.logWarning("END mAcceptThread, socket Type: " + this.socketType);
            Logger2.logVerbose("Socket Type" + this.socketType + "cancel " + this);
            // The server socket is closed on every exit path, even when cancel has already closed
            // it.
            try {
                if (this.serverSocket != null) {
                    this.serverSocket.close();
                }
            } catch (IOException e) {
                Logger2.logThrowable("Socket Type" + this.socketType + "close() of server failed", e);
            }

        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final String socketType = "Secure";

        @SuppressLint("MissingPermission")
        private ConnectThread(BluetoothDevice device) {

            BluetoothSocket tmp = null;

            try {
                // Opens an RFCOMM socket on channel 1 through the hidden createRfcommSocket(int) method.
                tmp = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class)
                        .invoke(device, 1);
            } catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException |
                     IllegalArgumentException e) {
                Logger2.logThrowable("Socket Type: " + this.socketType + "create() failed", e);
            }

            this.socket = tmp;
        }

        /**
         * Discovery is cancelled first because an ongoing scan slows an RFCOMM connect. A failed
         * connect closes the socket and returns through onConnectFailed, leaving the link
         * listening.
         */
        @SuppressLint("MissingPermission")
        public void run() {
            Logger2.logWarning("BEGIN mConnectThread SocketType:" + this.socketType);
            this.setName("ConnectThread" + this.socketType);

            try {

                DeviceConnection.this.bluetoothAdapter.cancelDiscovery();
                this.socket.connect();

            } catch (IOException e) {
                Logger2.logVerbose("Connection crashed-----"+e.getMessage());
                try {
                    this.socket.close();
                } catch (IOException closeException) {
                    Logger2.logIoException("unable to close() " + this.socketType + " socket during connection failure", closeException);
                }
                DeviceConnection.this.onConnectFailed();
                return;
            }

            // The field is cleared under the lock before calling connected; otherwise its
            // cancelConnectThread would close the very socket being handed over.
            synchronized (DeviceConnection.this) {
                DeviceConnection.this.connectThread = null;
            }

            DeviceConnection.this.connected(this.socket);
        }

        public void cancel() {
            try {
                this.socket.close();
            } catch (IOException e) {
                Logger2.logThrowable("close() of connect " + this.socketType + " socket failed", e);
            }

        }
    }

    /**
     * Reads frames from the connected socket until the state leaves 3 or cancel is called, then
     * closes the socket.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private boolean running;

        private ConnectedThread(BluetoothSocket socket) {
            this.running = true;
            Logger2.logVerbose("create ConnectedThread: Secure");
            this.socket = socket;
            InputStream tmp = null;
            try {
                tmp = socket.getInputStream();
            } catch (IOException e) {
                Logger2.logThrowable("temp sockets not created", e);
            }

            this.inputStream = tmp;
        }

        /**
         * An IOException calls onConnectionLost, whose start2 sets state 1 and cancels this
         * thread, so the loop in run stops after this returns false.
         */
        private boolean readProtocolFrame() {
            try {
                return DeviceConnection.this.protocol.findFrameStart(this.inputStream);
            } catch (IOException e) {
                DeviceConnection.this.onConnectionLost();
                Logger2.logException(e);
                return false;
            }
        }

        /**
         * Same recovery as readProtocolFrame: an IOException leads through start2 to the loop
         * ending.
         */
        private void readFrame() {
            try {
                DeviceConnection.this.protocol.readFrame(this.inputStream);
            } catch (IOException e) {
                DeviceConnection.this.onConnectionLost();
                Logger2.logException(e);
            }

        }

        public void cancel() {
            this.running = false;
        }

        public synchronized void run() {
            Logger2.logWarning("BEGIN mConnectedThread");

            // readFrame runs only after findFrameStart has matched a header, so each FrameReader
            // reads from just past a header.
            while (DeviceConnection.this.state == 3 && this.running) {

                try {
                    if (this.readProtocolFrame()) {
                        this.readFrame();
                    }
                } catch (Exception e) {
                    // Any other exception, such as one from inside the FrameReader, also restarts
                    // listening and ends the loop; start2 runs twice here, once inside
                    // onConnectionLost.
                    Logger2.logThrowable("disconnected", e);
                    DeviceConnection.this.onConnectionLost();
                    DeviceConnection.this.start2();
                    break;
                }
            }

            try {
                this.socket.close();
            } catch (IOException e) {
                Logger2.logThrowable("close() of connect socket failed", e);
            }

        }
    }

    public interface StateListener {
        void onStateChanged(int newState);
    }
}
