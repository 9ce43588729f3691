package se.brinevo.api.meowth;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import se.brinevo.api.meowth.RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath;

@Metadata(bv = {1, 0, 3}, d1 = {"\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u0010\u0010\n\u001a\u00020\u00022\u0006\u0010\u000b\u001a\u00020\fH\u0016J\u001a\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\u0002H\u0016J\b\u0010\u0012\u001a\u00020\tH\u0016R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\b\u001a\b\u0012\u0004\u0012\u00020\t0\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013"}, d2 = {"Lse/brinevo/api/meowth/RemoteConfigList_RemoteConfigsFlavors_RemoteConfigPathJsonAdapter;", "Lcom/squareup/moshi/JsonAdapter;", "Lse/brinevo/api/meowth/RemoteConfigList$RemoteConfigsFlavors$RemoteConfigPath;", "moshi", "Lcom/squareup/moshi/Moshi;", "(Lcom/squareup/moshi/Moshi;)V", "options", "Lcom/squareup/moshi/JsonReader$Options;", "stringAdapter", "", "fromJson", "reader", "Lcom/squareup/moshi/JsonReader;", "toJson", "", "writer", "Lcom/squareup/moshi/JsonWriter;", "value", "toString", "api_release"}, k = 1, mv = {1, 1, 15})
public final class RemoteConfigList_RemoteConfigsFlavors_RemoteConfigPathJsonAdapter extends JsonAdapter<RemoteConfigPath> {
    private final Options options;
    private final JsonAdapter<String> stringAdapter;

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath)";
    }

    public RemoteConfigList_RemoteConfigsFlavors_RemoteConfigPathJsonAdapter(Moshi moshi) {
        super();
        JsonAdapter adapter;
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        Options of = Options.of("name", "path");
        Intrinsics.checkExpressionValueIsNotNull(of, "JsonReader.Options.of(\"name\", \"path\")");
        this.options = of;
        adapter = moshi.adapter(String.class).nonNull();
        Intrinsics.checkExpressionValueIsNotNull(adapter, "moshi.adapter(String::class.java).nonNull()");
        this.stringAdapter = adapter;
    }

    @Override
    public RemoteConfigPath fromJson(JsonReader jsonReader) {
        Intrinsics.checkParameterIsNotNull(jsonReader, "reader");
        jsonReader.beginObject();
        String str = null;
        String str2 = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName != -1) {
                if (selectName != 0) {
                    if (selectName != 1) {
                        continue;
                    } else {
                        str2 = this.stringAdapter.fromJson(jsonReader);
                        if (str2 == null) {
                            throw new JsonDataException("Non-null value 'path' was null at " + jsonReader.getPath());
                        }
                    }
                } else {
                    str = this.stringAdapter.fromJson(jsonReader);
                    if (str == null) {
                        throw new JsonDataException("Non-null value 'name' was null at " + jsonReader.getPath());
                    }
                }
            } else {
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        if (str == null) {
            throw new JsonDataException("Required property 'name' missing at " + jsonReader.getPath());
        } else if (str2 != null) {
            return new RemoteConfigPath(str, str2);
        } else {
            throw new JsonDataException("Required property 'path' missing at " + jsonReader.getPath());
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, RemoteConfigPath remoteConfigPath) {
        Intrinsics.checkParameterIsNotNull(jsonWriter, "writer");
        if (remoteConfigPath != null) {
            jsonWriter.beginObject();
            jsonWriter.name("name");
            this.stringAdapter.toJson(jsonWriter, remoteConfigPath.getName());
            jsonWriter.name("path");
            this.stringAdapter.toJson(jsonWriter, remoteConfigPath.getPath());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
