/*
 * Acts as the creation callback for Firebase components. The components runtime calls create with
 * a ComponentContainer, and the classId fixed at construction routes that container to one
 * registrar's static factory method. Whatever that method returns becomes the component instance,
 * so one class stands in for ten separate factories, with the integer as the tag.
 */
package firebase.registrar;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.database.DatabaseRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class RegistrarFactory implements ComponentFactory {
    /**
     * Values 0 to 8 map to specific registrar methods, and any other value reaches
     * DefaultUserAgentPublisher.
     */
    public final int classId;

    public RegistrarFactory(int i) {
        this.classId = i;
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        // Cases 1 to 4 all go to ExecutorsRegistrar but through different methods, so renumbering
        // moves a component to another factory; for example, id 3 calls f while id 4 calls e.
        switch (this.classId) {
            case 0:
                return AbtRegistrar.a(componentContainer);
            case 1:
                return ExecutorsRegistrar.h(componentContainer);
            case 2:
                return ExecutorsRegistrar.a(componentContainer);
            case 3:
                return ExecutorsRegistrar.f(componentContainer);
            case 4:
                return ExecutorsRegistrar.e(componentContainer);
            case 5:
                return DatabaseRegistrar.a(componentContainer);
            case 6:
                return TransportRegistrar.a(componentContainer);
            case 7:
                return FirebaseInstallationsRegistrar.a(componentContainer);
            case 8:
                return FirebaseMessagingRegistrar.a(componentContainer);
            // Any unlisted id, such as 9 or -1, ends up here, so an out-of-range id builds this
            // component instead of throwing.
            default:
                return DefaultUserAgentPublisher.a(componentContainer);
        }
    }
}
