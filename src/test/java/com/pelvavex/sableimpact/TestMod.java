package com.pelvavex.sableimpact;

import com.pelvavex.sableimpact.example.ExampleHost;

import java.util.List;

import net.neoforged.fml.ModContainer;

/** The mod, started once for all tests as the example host starts it. */
public final class TestMod {
    public static final ModContainer CONTAINER = ExampleHost.start(List.of());
}
