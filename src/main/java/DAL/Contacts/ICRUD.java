/*
 * Declares generic add, lookup, list, update and delete operations for a model type T.
 */
package DAL.Contacts;

import java.util.List;

public interface ICRUD<T> {

    long Add(T model);
    T Get(int id, int equipeId);
    T Get(String code, String name);
    List<T> GetALL();
    void Update(T model);
    void Delete(int id, int equipeId);

}
