/*
 * Stand-in for ObjectBox on Arm: io.objectbox.ModelBuilder of objectbox-java 2.9.1 (no Linux
 * arm64 native library is served). The real one writes a FlatBuffers model for the native store;
 * the in-memory store takes its schema from the entity infos, so this one checks the call order
 * and writes a plain text form of the model.
 */
package io.objectbox;

import java.nio.charset.StandardCharsets;

public class ModelBuilder {
    private final StringBuilder text = new StringBuilder();
    private EntityBuilder openEntity;

    public ModelBuilder() {
    }

    public EntityBuilder entity(String name) {
        if (openEntity != null) {
            throw new IllegalStateException("Previous entity not finished");
        }
        openEntity = new EntityBuilder(name);
        text.append("entity ").append(name).append('\n');
        return openEntity;
    }

    public ModelBuilder lastEntityId(int lastEntityId, long lastEntityUid) {
        text.append("lastEntityId ").append(lastEntityId).append(':').append(lastEntityUid).append('\n');
        return this;
    }

    public ModelBuilder lastIndexId(int lastIndexId, long lastIndexUid) {
        text.append("lastIndexId ").append(lastIndexId).append(':').append(lastIndexUid).append('\n');
        return this;
    }

    public ModelBuilder lastRelationId(int lastRelationId, long lastRelationUid) {
        text.append("lastRelationId ").append(lastRelationId).append(':').append(lastRelationUid).append('\n');
        return this;
    }

    public byte[] build() {
        if (openEntity != null) {
            throw new IllegalStateException("Entity not finished: " + openEntity.name);
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        final String name;
        PropertyBuilder propertyBuilder;
        boolean finished;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            checkNotFinished();
            text.append(" id ").append(id).append(':').append(uid).append('\n');
            return this;
        }

        public EntityBuilder lastPropertyId(int lastPropertyId, long lastPropertyUid) {
            checkNotFinished();
            text.append(" lastPropertyId ").append(lastPropertyId).append(':').append(lastPropertyUid).append('\n');
            return this;
        }

        public EntityBuilder flags(int flags) {
            checkNotFinished();
            text.append(" flags ").append(flags).append('\n');
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            checkNotFinished();
            checkFinishProperty();
            propertyBuilder = new PropertyBuilder(name, type);
            text.append(" property ").append(name).append(' ').append(type).append('\n');
            return propertyBuilder;
        }

        void checkFinishProperty() {
            if (propertyBuilder != null) {
                propertyBuilder.finished = true;
                propertyBuilder = null;
            }
        }

        public ModelBuilder entityDone() {
            checkNotFinished();
            checkFinishProperty();
            finished = true;
            openEntity = null;
            return ModelBuilder.this;
        }

        private void checkNotFinished() {
            if (finished) {
                throw new IllegalStateException("Already finished");
            }
        }
    }

    public class PropertyBuilder {
        boolean finished;

        /**
         * Name and type are ignored here. Only EntityBuilder.property writes them into the text,
         * and the real builder's other property options are absent.
         */
        PropertyBuilder(String name, int type) {
        }

        public PropertyBuilder id(int id, long uid) {
            checkNotFinished();
            text.append("  id ").append(id).append(':').append(uid).append('\n');
            return this;
        }

        public PropertyBuilder flags(int flags) {
            checkNotFinished();
            text.append("  flags ").append(flags).append('\n');
            return this;
        }

        private void checkNotFinished() {
            if (finished) {
                throw new IllegalStateException("Already finished");
            }
        }
    }
}
