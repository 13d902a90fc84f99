/*
 * Keeps an ordered list of registrations pairing a model class and a data class with a factory.
 * buildFetcher builds a loader from every registration matching both classes and returns it alone
 * or wrapped in a MultiModelLoader, while getAllFetchers matches on the model alone. Factories
 * receive this registry, so they can request loaders mid-build; inProgress marks registrations
 * under construction so nested calls skip them instead of recursing. The synchronized lock is
 * reentrant, so such nested calls from one thread proceed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelLoaderRegistry {

  private final List<Entry<?, ?>> entries = new ArrayList<>();
  private final MultiModelLoaderFactory multiFactory;
  /**
   * Entries whose factory is running now; cleared entirely if a build throws.
   */
  private final Set<Entry<?, ?>> inProgress = new HashSet<>();
  private final Pool<List<Throwable>> listPool;

  private static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory();

  private static final ModelLoader<Object, Object> EMPTY_FACTORY = new EmptyModelLoader();

  public ModelLoaderRegistry(Pool<List<Throwable>> listPool) {
    this(listPool, DEFAULT_FACTORY);
  }

  ModelLoaderRegistry(
      Pool<List<Throwable>> listPool, MultiModelLoaderFactory multiFactory) {
    this.listPool = listPool;
    this.multiFactory = multiFactory;
  }

  synchronized <Model, Data> void append(
      Class<Model> modelClass, Class<Data> dataClass,
      ModelLoaderFactory<? extends Model, ? extends Data> factory) {
    add(modelClass, dataClass, factory, /*append=*/ true);
  }

  private <Model, Data> void add(
      Class<Model> modelClass, Class<Data> dataClass,
      ModelLoaderFactory<? extends Model, ? extends Data> factory,
      boolean append) {
    Entry<Model, Data> entry = new Entry<>(modelClass, dataClass, factory);
    // Index 0 when append is false, which would put the entry ahead of older ones in lookup order.
    entries.add(append ? entries.size() : 0, entry);
  }

  public synchronized <Model, Data> ModelLoader<Model, Data> buildFetcher(
      Class<Model> modelClass, Class<Data> dataClass) {
    try {
      List<ModelLoader<Model, Data>> filteredFetchers = new ArrayList<>();
      boolean alreadyUsedEntry = false;
      for (Entry<?, ?> entry : entries) {
        if (inProgress.contains(entry)) {
          // A factory higher up the call stack is building this entry; remembered so that no other
          // match yields the empty loader instead of an exception.
          alreadyUsedEntry = true;
          continue;
        }
        if (entry.handles(modelClass, dataClass)) {
          // Marked only while its own factory runs.
          inProgress.add(entry);
          @SuppressWarnings("unchecked")
          ModelLoader<Model, Data> fetcher = (ModelLoader<Model, Data>) buildLoader(entry);
          filteredFetchers.add(fetcher);
          inProgress.remove(entry);
        }
      }
      if (filteredFetchers.size() > 1) {
        return multiFactory.build(filteredFetchers, listPool);
      } else if (filteredFetchers.size() == 1) {
        return filteredFetchers.get(0);
      } else {
        if (alreadyUsedEntry) {
          return emptyFetcher();
        } else {
          throw new com.bumptech.glide.h.c(modelClass, dataClass);
        }
      }
    } catch (Throwable t) {
      // Clears all marks, including those of outer calls, so no entry stays skipped after a
      // failure; the throwable is rethrown unchanged.
      inProgress.clear();
      throw t;
    }

  }

  synchronized <Model> List<ModelLoader<Model, ?>> getAllFetchers(Class<Model> modelClass) {
    try {
      List<ModelLoader<Model, ?>> fetchers = new ArrayList<>();
      for (Entry<?, ?> entry : entries) {
        // Avoid stack overflow recursively creating model fetchers.
        if (inProgress.contains(entry)) {
          continue;
        }
        if (entry.handlesModel(modelClass)) {
          inProgress.add(entry);
          @SuppressWarnings("unchecked")
          ModelLoader<Model, ?> fetcher = buildLoader(entry);
          fetchers.add(fetcher);
          inProgress.remove(entry);
        }
      }
      return fetchers;
    } catch (Throwable t) {
      inProgress.clear();
      throw t;
    }
  }

  synchronized List<Class<?>> getDataClasses(Class<?> modelClass) {
    List<Class<?>> result = new ArrayList<>();
    for (Entry<?, ?> entry : entries) {
      // Each data class appears once, in registration order, and no loader is built. Entries
      // (Object, InputStream) and (String, InputStream) give one InputStream for a String model,
      // since isAssignableFrom lets an Object entry match any model.
      if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
        result.add(entry.dataClass);
      }
    }
    return result;
  }

  private <Model, Data> ModelLoader<Model, Data> buildLoader(Entry<?, ?> entry) {
    @SuppressWarnings("unchecked")
    ModelLoader<Model, Data> result = (ModelLoader<Model, Data>) entry.factory.build(this);
    // A factory returning null fails here rather than later.
    Preconditions.checkNotNull(result);
    return result;
  }

  @SuppressWarnings("unchecked")
  private static <Model, Data> ModelLoader<Model, Data> emptyFetcher() {
    return (ModelLoader<Model, Data>) EMPTY_FACTORY;
  }

  /**
   * Returned when every match was already in progress: it accepts no model and builds no load
   * data.
   */
  private static class EmptyModelLoader implements ModelLoader<Object, Object> {
    @Override
    public boolean handles(Object o) {
      return false;
    }

    @Override
    public ModelLoader.LoadData<Object> buildLoadData(Object model, int width, int height,
        com.bumptech.glide.load.i options) {
      return null;
    }
  }

  private static class Entry<Model, Data> {
    private final Class<Model> modelClass;
    final Class<Data> dataClass;
    final ModelLoaderFactory<? extends Model, ? extends Data> factory;

    public Entry(Class<Model> modelClass, Class<Data> dataClass,
        ModelLoaderFactory<? extends Model, ? extends Data> factory) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.factory = factory;
    }

    public boolean handlesModel(Class<?> modelClass) {
      return this.modelClass.isAssignableFrom(modelClass);
    }

    public boolean handles(Class<?> modelClass, Class<?> dataClass) {
      return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
    }
  }

  static class MultiModelLoaderFactory {
    public <Model, Data> MultiModelLoader<Model, Data> build(
        List<ModelLoader<Model, Data>> fetchers, Pool<List<Throwable>> throwableListPool) {
      return new MultiModelLoader<>(fetchers, throwableListPool);
    }
  }
}
