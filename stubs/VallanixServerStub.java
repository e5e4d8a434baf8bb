/*
 * Stand-in for vallaNix, the desktop server the phone reports to and takes commands from, which
 * we do not have. It is not part of the app.
 *
 * It listens on port 3831, reads the frames the app writes with writeUTF
 * ($#$code$#$phone$#$text$#$0$#$0$#$0$#$) and prints each one. It sends commands to the
 * phone's port 1383: the command given on the command line, or else every line read from stdin,
 * one connection per command, closed after writing so the app's readLine loop ends.
 *
 * Run: java stubs/VallanixServerStub.java [phoneHost] [command]
 * phoneHost defaults to 127.0.0.1. Example command: $#$1$#$0722000000$#$Text$#$0$#$
 */

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class VallanixServerStub {

    public static void main(String[] args) throws Exception {
        String phoneHost = args.length > 0 ? args[0] : "127.0.0.1";

        ServerSocket serverSocket = new ServerSocket(3831);
        Thread listener = new Thread(() -> listen(serverSocket));
        listener.start();
        System.out.println("vallaNix stub: listening on 3831, commands go to " + phoneHost + ":1383");

        if (args.length > 1) {
            sendCommand(phoneHost, args[1]);
        } else {
            BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = stdin.readLine()) != null) {
                if (!line.isEmpty()) {
                    sendCommand(phoneHost, line);
                }
            }
        }
        listener.join();
    }

    private static void listen(ServerSocket serverSocket) {
        while (true) {
            try (Socket socket = serverSocket.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    System.out.println("received: " + in.readUTF());
                }
            } catch (EOFException e) {
                // the app closed the connection after its frame
            } catch (IOException e) {
                System.out.println("receive error: " + e);
            }
        }
    }

    private static void sendCommand(String phoneHost, String command) {
        try (Socket socket = new Socket(phoneHost, 1383)) {
            OutputStream out = socket.getOutputStream();
            out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            System.out.println("sent: " + command);
        } catch (IOException e) {
            System.out.println("send error: " + e);
        }
    }
}
