// The example start: does the host's part and no more. Loads the mod as a dedicated server would, makes a level
// with a stone floor and an operator player named Dev, prints the ids the mod registered, then runs each line of
// standard input as Dev's command, ticks the level once, and shows what Dev was sent.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class ExampleServer {
	public static void main(String[] args) throws Exception {
		// Load before anything else, so the registries listed next already hold the mod's ids and
		// the level below can use the mod's content.
		ModLoader.load(Dist.DEDICATED_SERVER);
		for (ForgeRegistry<?> registry : ForgeRegistries.ALL)
			registry.getKeys().stream().filter(id -> id.getNamespace().equals("lorvito")).forEach(id -> System.out.println("registered " + id));
		MinecraftServer server = new MinecraftServer();
		ServerLevel level = server.overworld();
		// A 17 by 17 stone floor, x and z from -8 to 8, at y 63, so Dev placed at y 64 stands on
		// it.
		for (int x = -8; x <= 8; x++)
			for (int z = -8; z <= 8; z++)
				level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
		ServerPlayer dev = new ServerPlayer(level, "Dev");
		// Level 4 lets Dev run operator commands such as /gamerule.
		dev.permissionLevel = 4;
		dev.m_6034_(0.5, 64, 0.5);
		level.m_7967_(dev);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank())
				continue;
			System.out.println("> " + line);
			server.m_129892_().m_230957_(dev.createCommandSourceStack(), line);
			// One tick after each command, so its first tick of work runs before Dev's messages
			// are shown.
			server.tick();
			dev.messages.forEach(message -> System.out.println("[Dev] " + message));
			// Cleared so that each command shows only its own messages.
			dev.messages.clear();
		}
	}
}
