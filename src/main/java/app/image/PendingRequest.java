package app.image;

import java.util.concurrent.CompletableFuture;

public class PendingRequest {
   final BatchFetcher owner;
   ImageRequest request;
   CompletableFuture<ImageSource> result;
   /** The load's future as its request waits on it: the same as {@link #result}. */
   final CompletableFuture<ImageSource> future;

   public PendingRequest(BatchFetcher owner, ImageRequest request) {
      this.owner = owner;
      this.request = request;
      this.result = new CompletableFuture<>();
      this.future = this.result;
   }

   public boolean isActive() {
      return this.result != null && this.request.isOwnedBy(this);
   }
}
