// Stand-in for the VK SDK (a sign-in service, not rebuilt here): its sign-in result callback.
package a5;

public interface b_2 {
    void a(a_2 token);

    void b(int errorCode);
}
