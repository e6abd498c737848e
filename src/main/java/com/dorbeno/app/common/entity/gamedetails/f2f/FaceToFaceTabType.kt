package com.dorbeno.app.common.entity.gamedetails.f2f

/**
 * The face-to-face tabs: the host's games, the guest's games, or their games against each other.
 */
enum class FaceToFaceTabType {
    HOST,
    GUEST,
    FACE_TO_FACE
}
