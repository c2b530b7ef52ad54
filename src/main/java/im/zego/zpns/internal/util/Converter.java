/*
 * Turns an object's own declared fields into a name-to-value map by reflection.
 */
package im.zego.zpns.internal.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class Converter {
    /**
     * Maps each instance field that the object's class declares, name to value.
     */
    public static Map<String, Object> ObjectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<>();
        for (Field field : obj.getClass().getDeclaredFields()) {
            // Static fields are skipped, but transient ones are kept and superclass fields are
            // never read. A ZPNsMessage gives nine keys, pushMessage among them, with notifyId
            // boxed to an Integer.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                map.put(field.getName(), field.get(obj));
            }
        }
        return map;
    }
}
