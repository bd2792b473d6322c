/*
 * Maps a plant to its Firebase Storage image or thumbnail location. Catalog plants get a path
 * built from a root folder, a subfolder for their kind and the plant name. Custom plants use the
 * full URL they store. The two public methods differ only in the root folder they pass.
 */
package com.brinebex.gardroid.utils.firebase;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;

public class FirebaseImageUtil {
    /**
     * Root reference for catalog paths; storage is kept separately to resolve custom-plant URLs.
     */
    private static final StorageReference reference = FirebaseStorage.getInstance().getReference();
    private static final FirebaseStorage storage = FirebaseStorage.getInstance();

    /**
     * For example a Herb named Basil with thumbnails/ yields thumbnails/herbs/Basil.png, and with
     * images/ yields images/herbs/Basil.jpg. A CustomPlant with no usable URL, or any other Plant
     * subtype, keeps the empty subfolder, e.g. images/Name.jpg.
     */
    private static StorageReference createStorageReference(Plant plant, String folder) {
        String folderName = "";
        if (plant instanceof Vegetable) {
            folderName = "vegetables/";
        } else if (plant instanceof Herb) {
            folderName = "herbs/";
        } else if (plant instanceof Fruit) {
            folderName = "fruits/";
        } else if (plant instanceof Flower) {
            folderName = "flowers/";
        } else if (plant instanceof CustomPlant) {
            // Only images/ contains "image", so a thumbnails/ request goes straight to the
            // thumbnail URL. An image request whose image URL is null also falls back to the
            // thumbnail URL.
            if (folder.contains("image") && plant.getImage() != null) {
                return storage.getReferenceFromUrl(plant.getImage());
            }
            if (plant.getThumbnail() != null) {
                return storage.getReferenceFromUrl(plant.getThumbnail());
            }
        }
        return reference.child(folder + folderName + plant.getName() + (folder.contains("thumbnails") ? ".png" : ".jpg"));
    }

    public static StorageReference getImageReference(Plant plant) {
        return createStorageReference(plant, "images/");
    }

    public static StorageReference getThumbReference(Plant plant) {
        return createStorageReference(plant, "thumbnails/");
    }
}
