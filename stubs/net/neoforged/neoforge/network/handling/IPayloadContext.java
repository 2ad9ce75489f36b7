// Stand-in for NeoForge's IPayloadContext.
package net.neoforged.neoforge.network.handling;

/**
 * enqueueWork returns nothing here, while NeoForge's returns a CompletableFuture.
 */
public interface IPayloadContext {
    /** Runs the work on the receiving side's main thread. */
    void enqueueWork(Runnable work);
}
