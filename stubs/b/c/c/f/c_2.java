// Stand-in for the components library's event publisher interface; nothing here publishes events.
package b.c.c.f;

public interface c_2 {
}
