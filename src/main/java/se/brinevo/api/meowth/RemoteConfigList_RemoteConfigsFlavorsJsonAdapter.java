package se.brinevo.api.meowth;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Options;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import se.brinevo.api.meowth.RemoteConfigList.RemoteConfigsFlavors;
import se.brinevo.api.meowth.RemoteConfigList.RemoteConfigsFlavors.RemoteConfigPath;

@Metadata(bv = {1, 0, 3}, d1 = {"\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u0010\u0010\u000b\u001a\u00020\u00022\u0006\u0010\f\u001a\u00020\rH\u0016J\u001a\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\u0002H\u0016J\b\u0010\u0013\u001a\u00020\u0014H\u0016R\u001a\u0010\u0006\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\b0\u00070\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0015"}, d2 = {"Lse/brinevo/api/meowth/RemoteConfigList_RemoteConfigsFlavorsJsonAdapter;", "Lcom/squareup/moshi/JsonAdapter;", "Lse/brinevo/api/meowth/RemoteConfigList$RemoteConfigsFlavors;", "moshi", "Lcom/squareup/moshi/Moshi;", "(Lcom/squareup/moshi/Moshi;)V", "listOfRemoteConfigPathAdapter", "", "Lse/brinevo/api/meowth/RemoteConfigList$RemoteConfigsFlavors$RemoteConfigPath;", "options", "Lcom/squareup/moshi/JsonReader$Options;", "fromJson", "reader", "Lcom/squareup/moshi/JsonReader;", "toJson", "", "writer", "Lcom/squareup/moshi/JsonWriter;", "value", "toString", "", "api_release"}, k = 1, mv = {1, 1, 15})
public final class RemoteConfigList_RemoteConfigsFlavorsJsonAdapter extends JsonAdapter<RemoteConfigsFlavors> {
    private final Options options;
    private final JsonAdapter<List<RemoteConfigPath>> listOfRemoteConfigPathAdapter;

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(RemoteConfigList.RemoteConfigsFlavors)";
    }

    public RemoteConfigList_RemoteConfigsFlavorsJsonAdapter(Moshi moshi) {
        super();
        JsonAdapter adapter;
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        Options of = Options.of("exp_config", "gt_config", "kvp_config", "sport_config");
        Intrinsics.checkExpressionValueIsNotNull(of, "JsonReader.Options.of(\"e\u2026_config\", \"sport_config\")");
        this.options = of;
        adapter = moshi.adapter(Types.newParameterizedType(List.class, RemoteConfigPath.class)).nonNull();
        Intrinsics.checkExpressionValueIsNotNull(adapter, "moshi.adapter<List<Remot\u2026h::class.java)).nonNull()");
        this.listOfRemoteConfigPathAdapter = adapter;
    }

    @Override
    public RemoteConfigsFlavors fromJson(JsonReader jsonReader) {
        Intrinsics.checkParameterIsNotNull(jsonReader, "reader");
        jsonReader.beginObject();
        List<RemoteConfigPath> list = null;
        List<RemoteConfigPath> list2 = null;
        List<RemoteConfigPath> list3 = null;
        List<RemoteConfigPath> list4 = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName != -1) {
                if (selectName != 0) {
                    if (selectName != 1) {
                        if (selectName != 2) {
                            if (selectName != 3) {
                                continue;
                            } else {
                                list4 = this.listOfRemoteConfigPathAdapter.fromJson(jsonReader);
                                if (list4 == null) {
                                    throw new JsonDataException("Non-null value 'sportConfigs' was null at " + jsonReader.getPath());
                                }
                            }
                        } else {
                            list3 = this.listOfRemoteConfigPathAdapter.fromJson(jsonReader);
                            if (list3 == null) {
                                throw new JsonDataException("Non-null value 'kvpConfigs' was null at " + jsonReader.getPath());
                            }
                        }
                    } else {
                        list2 = this.listOfRemoteConfigPathAdapter.fromJson(jsonReader);
                        if (list2 == null) {
                            throw new JsonDataException("Non-null value 'gtConfigs' was null at " + jsonReader.getPath());
                        }
                    }
                } else {
                    list = this.listOfRemoteConfigPathAdapter.fromJson(jsonReader);
                    if (list == null) {
                        throw new JsonDataException("Non-null value 'expConfigs' was null at " + jsonReader.getPath());
                    }
                }
            } else {
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        if (list == null) {
            throw new JsonDataException("Required property 'expConfigs' missing at " + jsonReader.getPath());
        } else if (list2 == null) {
            throw new JsonDataException("Required property 'gtConfigs' missing at " + jsonReader.getPath());
        } else if (list3 == null) {
            throw new JsonDataException("Required property 'kvpConfigs' missing at " + jsonReader.getPath());
        } else if (list4 != null) {
            return new RemoteConfigsFlavors(list, list2, list3, list4);
        } else {
            throw new JsonDataException("Required property 'sportConfigs' missing at " + jsonReader.getPath());
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, RemoteConfigsFlavors remoteConfigsFlavors) {
        Intrinsics.checkParameterIsNotNull(jsonWriter, "writer");
        if (remoteConfigsFlavors != null) {
            jsonWriter.beginObject();
            jsonWriter.name("exp_config");
            this.listOfRemoteConfigPathAdapter.toJson(jsonWriter, remoteConfigsFlavors.getExpConfigs());
            jsonWriter.name("gt_config");
            this.listOfRemoteConfigPathAdapter.toJson(jsonWriter, remoteConfigsFlavors.getGtConfigs());
            jsonWriter.name("kvp_config");
            this.listOfRemoteConfigPathAdapter.toJson(jsonWriter, remoteConfigsFlavors.getKvpConfigs());
            jsonWriter.name("sport_config");
            this.listOfRemoteConfigPathAdapter.toJson(jsonWriter, remoteConfigsFlavors.getSportConfigs());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }
}
