// Stand-in for the Paper API, not the real server: a plug-in's command and its executor.
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, String usage, String permission) {
        super(name, usage, permission);
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor()              { return executor; }
}
