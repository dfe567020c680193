package unnamed;

public final class SessionState {

   public static boolean loggingIn = true;
}
