package app.image;

import java.util.concurrent.CompletableFuture;

public class PendingRequest {
   final BatchFetcher owner;
   ImageRequest request;
   CompletableFuture<ImageSource> result;

   public PendingRequest(BatchFetcher owner, ImageRequest request) {
      this.owner = owner;
      this.request = request;
      this.result = new CompletableFuture<>();
   }

   public boolean isActive() {
      return this.result != null && this.request.isOwnedBy(this);
   }
}
