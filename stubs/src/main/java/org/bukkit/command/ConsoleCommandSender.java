// Stand-in for the Bukkit API's console sender: prints (and keeps) what it is sent and what it
// runs, and may do everything.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConsoleCommandSender implements CommandSender {
    /** Stand-in: every line printed for the console, in order. */
    public final List<String> seen = new CopyOnWriteArrayList<>();

    /** Stand-in: prints and keeps one line. */
    public void print(String line) {
        seen.add(line);
        System.out.println("[console] " + line);
    }

    @Override
    public void sendMessage(String message) {
        print("message: " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
