// Stand-in for Minecraft's MinecraftServer: one level, the command dispatcher (mods' commands added
// through RegisterCommandsEvent), and a console that prints what it is sent.
package net.minecraft.server;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class MinecraftServer implements CommandSource {
	private final Commands commands = new Commands();
	private final ServerLevel level = new ServerLevel(this);

	public MinecraftServer() {
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
	}

	public ServerLevel overworld() {
		return level;
	}

	/** getCommands */
	public Commands m_129892_() {
		return commands;
	}

	public void tick() {
		level.tick();
	}

	public CommandSourceStack createCommandSourceStack() {
		// Placed at the origin here; Minecraft places the server source at the overworld's spawn
		// point.
		return new CommandSourceStack(this, Vec3.f_82478_, Vec2.f_82462_, level, 4, "Server", Component.m_237113_("Server"), this, null);
	}

	@Override
	public void m_213846_(Component message) {
		// Printed to standard output here; Minecraft's server writes it to its log.
		System.out.println(message.getString());
	}

	@Override
	public boolean m_6999_() {
		return true;
	}

	@Override
	public boolean m_7028_() {
		return true;
	}

	@Override
	public boolean m_6102_() {
		return true;
	}
}
