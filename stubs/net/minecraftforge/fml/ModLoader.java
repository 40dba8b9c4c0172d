// Stand-in for Forge's mod loading: finds the mods and their event subscribers by annotation, applies
// the listed mixin configs, constructs the mods and fires the loading events in Forge's order.
package net.minecraftforge.fml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ModLoader {
	private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
	private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
	private static final Map<String, List<Method>> HEAD_INJECTORS = new HashMap<>();

	/** Loads every mod found where META-INF/mods.toml lies, once per game start. */
	public static void load(Dist dist) throws Exception {
		ClassLoader loader = ModLoader.class.getClassLoader();
		IEventBus modBus = new EventBus();
		new FMLJavaModLoadingContext(modBus);
		Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
		List<Class<?>> classes = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
				if (name.endsWith(".class"))
					classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
				else if (name.endsWith(".mixins.json"))
					applyMixinConfig(Files.readString(file));
			}
		}
		for (Class<?> c : classes) {
			Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
			if (subscriber == null || !Arrays.asList(subscriber.value()).contains(dist))
				continue;
			Class.forName(c.getName(), true, loader);
			(subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
		}
		for (Class<?> c : classes) {
			if (c.isAnnotationPresent(Mod.class))
				c.getConstructor().newInstance();
		}
		for (ForgeRegistry<?> registry : ForgeRegistries.ALL)
			modBus.post(new RegisterEvent(registry));
		FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
		modBus.post(setup);
		setup.runEnqueuedWork();
		modBus.post(new EntityAttributeCreationEvent());
		if (dist == Dist.CLIENT)
			modBus.post(new EntityRenderersEvent.RegisterRenderers());
	}

	private static void applyMixinConfig(String json) throws Exception {
		JsonObject config = new JsonParser().parse(json).getAsJsonObject();
		// Only the mixins array is applied; Mixin also applies the client and server arrays, each
		// on its own side.
		for (JsonElement name : config.getAsJsonArray("mixins"))
			applyMixin(config.get("package").getAsString() + "." + name.getAsString());
	}

	/** Some mixin annotations are not visible at run time, so they are read from the class file. */
	@SuppressWarnings("unchecked")
	private static void applyMixin(String className) throws Exception {
		ClassNode node = new ClassNode();
		try (InputStream in = ModLoader.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")) {
			new ClassReader(in).accept(node, 0);
		}
		List<Type> targets = (List<Type>) value(node.invisibleAnnotations, MIXIN, "value");
		for (MethodNode method : node.methods) {
			List<AnnotationNode> annotations = new ArrayList<>();
			for (List<AnnotationNode> list : Arrays.asList(method.visibleAnnotations, method.invisibleAnnotations)) {
				if (list != null)
					annotations.addAll(list);
			}
			List<String> injected = (List<String>) value(annotations, INJECT, "method");
			List<AnnotationNode> at = (List<AnnotationNode>) value(annotations, INJECT, "at");
			// Only cancellable injects at HEAD are kept; Mixin also applies injects that cannot
			// cancel and those at other points.
			if (injected == null || at == null || !Boolean.TRUE.equals(value(annotations, INJECT, "cancellable"))
					|| !"HEAD".equals(value(at, at.get(0).desc, "value")))
				continue;
			for (Method handler : Class.forName(className).getDeclaredMethods()) {
				if (!handler.getName().equals(method.name))
					continue;
				handler.setAccessible(true);
				for (Type target : targets)
					for (String name : injected)
						HEAD_INJECTORS.computeIfAbsent(target.getClassName() + "." + name.split("\\(")[0], k -> new ArrayList<>()).add(handler);
			}
		}
	}

	private static Object value(List<AnnotationNode> annotations, String desc, String key) {
		if (annotations != null) {
			for (AnnotationNode annotation : annotations) {
				for (int i = 0; annotation.desc.equals(desc) && annotation.values != null && i < annotation.values.size(); i += 2) {
					if (annotation.values.get(i).equals(key))
						return annotation.values.get(i + 1);
				}
			}
		}
		return null;
	}

	/** Called first by a target's stand-in; true when a handler set the return value. */
	public static boolean callHeadInjectors(Class<?> target, String method, CallbackInfoReturnable<?> cir, Object... args) throws ReflectiveOperationException {
		Object[] withCallback = Arrays.copyOf(args, args.length + 1);
		withCallback[args.length] = cir;
		for (Method handler : HEAD_INJECTORS.getOrDefault(target.getName() + "." + method, List.of())) {
			// Handlers are called with no instance; Mixin merges them into the target class, where
			// a non-static one runs on the target object.
			handler.invoke(null, withCallback);
			if (cir.isCancelled())
				return true;
		}
		return false;
	}
}
