// Stand-in for the VK SDK (a sign-in service, not rebuilt here): its token-expired handler.
package z4;

public interface q_2 {
    void a();
}
